/*
 * Plays whole atari-go games on a 9x9 board through Main and AtariBookGeneration, then replays a
 * small SGF file through Main and checks the board's recorded history and the printed boards.
 * assertStartSetup checks that the first four history entries are the Game.atarigoStartSetup
 * points, with colours 1, 2, 1, 2. PAR is the search setting these tests share with UCTSearchTest.
 */
package net.alromex.engine.atarigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.alromex.sgf.Game;

class MainTest {

    static final UCTSearch.SearchParam PAR = new UCTSearch.SearchParam(300, 2000, false);

    static void assertStartSetup(UCTBoardAtarigo board) {
        for (int ct = 0; ct < 4; ct++) {
            assertEquals(board.getIndex(Game.atarigoStartSetup(board, ct)), board.getHistory(ct));
            assertEquals(ct % 2 + 1, board.getHistoryColor(ct));
        }
    }

    @Test
    void selfPlayOn9x9PlacesTheStartAndReachesAWinner() {
        UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, 0);
        // Each player searches on its own board built from board, while board itself takes the
        // moves played; the result must name colour 1 or 2.
        int res = new Main().playGame(board, new UCTBoardAtarigo(board), PAR, new UCTBoardAtarigo(board), PAR,
                false, false);
        assertTrue(res == 1 || res == 2, "winner " + res);
        assertTrue(board.moves > 4, "moves " + board.moves);
        assertStartSetup(board);
    }

    @Test
    void bookGenerationPlacesTheStartAndPlays() {
        AtariBookGeneration gen = new AtariBookGeneration();
        gen.printBoard = false;
        UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, 0);
        int res = gen.playGame(board, new UCTBoardAtarigo(board), PAR);
        assertStartSetup(board);
        // A result of 0 must come after exactly 8 moves, the four start stones and four more; any
        // other result needs more moves than the start.
        assertTrue(res == 0 ? board.moves == 8 : board.moves > 4, res + " after " + board.moves);
    }

    @Test
    void replayGamePlaysSetupAndMainLine(@TempDir Path dir) throws Exception {
        Path f = dir.resolve("g.sgf");
        Files.writeString(f, "(;GM[1]FF[4]SZ[9]AB[ee]AW[fe];B[ff](;W[ef])(;W[aa]))");
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // replayGame prints to System.err, so the stream is captured here and put back in finally,
        // even when the replay throws.
        System.setErr(new PrintStream(out, true));
        try {
            new Main().replayGame(f.toString());
        } finally {
            System.setErr(err);
        }
        // One board print before each move: setup only, then with black's move on it.
        String[] boards = out.toString().split("board:");
        // The text before the first print plus two prints, one before B[ff] and one before W[ef],
        // gives three parts.
        assertEquals(3, boards.length, out.toString());
        assertEquals(1, boards[1].chars().filter(c -> c == 'X').count());
        assertEquals(1, boards[1].chars().filter(c -> c == 'O').count());
        assertEquals(2, boards[2].chars().filter(c -> c == 'X').count());
        assertTrue(boards[2].contains("move 2"));
    }
}

/*
 * Feeds GTP scripts to GtpEngine backed by one GtpHactarEngine. The board left by the first script
 * is reused by the second, so clear_board, handicap, loadsgf and play are checked on one engine
 * state.
 */
package net.alromex.gtp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.alromex.engine.go.GtpHactarEngine;
import net.alromex.sgf.BoardPosition;

/** GtpEngine with GtpHactarEngine, joined as RunGtp.main joins them. */
class RunGtpTest {

    private static String[] run(GtpHactarEngine proc, String script) throws Exception {
        StringWriter out = new StringWriter();
        new GtpEngine(new StringReader(script), out, proc).pollLoop();
        // Replies end with a blank line, so splitting on it gives one entry per command.
        return out.toString().split("\n\n");
    }

    @Test
    void playsAndAnswersCommands(@TempDir Path dir) throws Exception {
        Path sgf = dir.resolve("g.sgf");
        Files.writeString(sgf, "(;SZ[9]AB[cc];B[ee];W[dd];B[ff])");
        GtpHactarEngine proc = new GtpHactarEngine(300, 0);
        String[] r = run(proc, "boardsize 9\nkomi 6.5\nplay b e5\ngenmove w\n");
        // r[3] answers genmove; the first two characters, "= ", are dropped.
        String move = r[3].substring(2);
        BoardPosition p = BoardPosition.getGtpPosition(proc.board, move);
        // The reply must name a board point other than e5 that now holds a colour 2 stone.
        assertTrue(p != null && p.isBoard(proc.board) && !move.equals("e5") && proc.board.getMoveColor(p) == 2, move);
        // Reusing proc keeps the engine between scripts. r[0] to r[5] answer clear_board,
        // fixed_handicap, loadsgf and the three plays.
        r = run(proc, "clear_board\nfixed_handicap 4\nloadsgf " + sgf + " 3\nplay w d6\nplay b e5\nplay b f4\nquit\n");
        // The four handicap points come back space-separated, with a trailing space.
        assertEquals("= c3 g7 c7 g3 ", r[1]);
        // loadsgf replays the setup and the first two moves: e5 (ee) and d6 (dd) are taken, f4 (ff) is free
        assertEquals("? illegal move", r[3]);
        assertEquals("? illegal move", r[4]);
        assertEquals("= f4", r[5]);
    }
}

package net.alromex.engine.atarigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMove;

class UCTSearchTest {

    @Test
    void createGameHoldsTheBoardMovesAndTheTree() {
        UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, 0);
        for (int ct = 0; ct < 4; ct++) {
            board.makeGoalMove(Game.atarigoStartSetup(board, ct));
        }
        UCTSearch search = new UCTSearch();
        UCTNodeAtarigo root = new UCTNodeAtarigo(board);
        search.search(board, new UCTBoardAtarigo(board), root, MainTest.PAR, null);
        Game g = search.createGame(root, board);
        Variation main = g.getRoot();
        assertEquals(4, main.getChildCount());
        for (int ct = 0; ct < 4; ct++) {
            BoardMove bm = main.getNodeAt(ct).getBoardMove();
            assertEquals(Game.atarigoStartSetup(board, ct), bm.getPosition());
            assertEquals(ct % 2 + 1, bm.getColor());
        }
        // Each child of the root is a variation after the last move, its comment the node's statistics.
        Node last = main.getNodeAt(3);
        assertEquals(root.getChildCount(), last.getChildCount());
        Node first = ((Variation) last.getChildAt(0)).getNodeAt(0);
        assertEquals(board.getBoardPosition(root.child[0].pos), first.getBoardMove().getPosition());
        assertTrue(first.getValueComment().getComment().startsWith("visits: " + root.child[0].getVisits()));
    }
}

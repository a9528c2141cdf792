/*
 * Runs a short UCT search after the four atari-go start stones and checks the Game that createGame
 * builds from the tree. It then checks how two results passed up through a hand-built chain of
 * nodes mark those nodes as proven.
 */
package net.alromex.engine.atarigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.engine.mc.UCTResult;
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
        // The main variation holds just the four start moves, with colours alternating from 1.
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
        // The first variation starts with root.child[0]'s move, and its comment begins with that
        // child's visit count.
        assertEquals(board.getBoardPosition(root.child[0].pos), first.getBoardMove().getPosition());
        assertTrue(first.getValueComment().getComment().startsWith("visits: " + root.child[0].getVisits()));
    }

    @Test
    void aNewlyProvenNodeCorrectsItsAncestors() {
        UCTBoardAtarigo b = new UCTBoardAtarigo(9, 9, 0);
        for (int ct = 0; ct < 4; ct++) {
            b.makeGoalMove(Game.atarigoStartSetup(b, ct));
        }
        UCTNodeAtarigo root = new UCTNodeAtarigo(b);
        // Builds root, then a at (3,4), then c at (6,4) below a, playing each move on b so that
        // the board follows the path.
        root.createChild(b);
        root.addChildToExpand(b, b.getIndex(3, 4));
        UCTNode a = root.child[0];
        b.makeGoalMove(3, 4);
        a.createChild(b);
        a.addChildToExpand(b, b.getIndex(6, 4));
        UCTNode c = a.child[0];
        b.makeGoalMove(6, 4);
        UCTResult r = new UCTResult();
        // Black (a) wins with decisions after c; then white (c) wins with no black decision after a.
        b.lastDecision[1] = 6;
        b.lastDecision[2] = 6;
        r.setWinner(1, b);
        c.update(b, r);
        b.lastDecision[1] = 4;
        r.setWinner(2, b);
        c.update(b, r);
        // After the two updates c is a proven win and a is a proven loss, while root is not marked
        // a win and its win count is 2.
        assertTrue(c.isWin() && a.isLoss() && !root.isWin());
        assertEquals(2, root.getWins());
    }
}

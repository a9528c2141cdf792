/*
 * Checks that the atari limit of UCTBoardAtarigo decides which capture ends a game, and that a
 * cloned UCTResult keeps the decisions that goal moves stored.
 */
package net.alromex.engine.atarigo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.alromex.engine.mc.UCTResult;

class UCTBoardAtarigoTest {

    /** Black takes the white corner stone, then a second white stone at the other corner. */
    static int[] twoCaptures(int limit) {
        UCTBoardAtarigo b = new UCTBoardAtarigo(9, 9, limit);
        int[][] moves = {{1, 0}, {0, 0}, {0, 1}, {8, 8}, {8, 7}, {4, 4}, {7, 8}};
        int[] res = new int[moves.length];
        for (int ct = 0; ct < moves.length; ct++) {
            res[ct] = b.makeGoalMove(moves[ct][0], moves[ct][1]);
        }
        return res;
    }

    @Test
    void theAtariLimitDecidesTheWinner() {
        // With limit 0, black's first capture on the third move already returns winner 1. With
        // limit 1, only the second capture on the seventh move does. With limit 2, no move
        // decides.
        assertEquals(1, twoCaptures(0)[2]);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 1}, twoCaptures(1));
        assertArrayEquals(new int[7], twoCaptures(2));
    }

    @Test
    void goalMovesRecordDecisionsThatTheResultKeeps() {
        UCTBoardAtarigo b = new UCTBoardAtarigo(9, 9, 0);
        b.makeGoalMove(b.getIndex(4, 4), true);
        b.makeGoalMove(b.getIndex(5, 4), false);
        b.makeGoalMove(b.getIndex(5, 5), true);
        assertArrayEquals(new int[]{0, 2, 0}, b.lastDecision);
        UCTResult r = new UCTResult();
        r.setWinner(1, b);
        UCTResult copy = (UCTResult) r.clone();
        // Clearing r and then changing the board's array leave the copy's winner, move count and
        // decisions unchanged.
        r.clear();
        b.lastDecision[1] = 7;
        assertEquals(1, copy.getWinner());
        assertEquals(3, copy.getMoves());
        assertArrayEquals(new int[]{0, 2, 0}, copy.getLastDecision());
        assertEquals(0, r.getWinner());
    }
}

/*
 * Exercises BestMoveSearch and its PlayoutBoard: a search repeated on a changed board, the
 * percent-chance draw, area estimation for an enclosed region, and a ladder read that has to leave
 * the board as it found it.
 */
package net.alromex.engine.go;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.BoardPosition;

class BestMoveSearchTest {

    @Test
    void searchesTwiceAndDrawsPercentChances() {
        BestMoveSearch s = new BestMoveSearch(9);
        PlayoutBoard b = s.createPlayout();
        // The first search's best move is played, so the second search runs from a fresh root on a
        // board that now holds a stone.
        b.makeMove(s.search(null, s.createRoot(b), 50).getPosition());
        assertNotNull(s.search(null, s.createRoot(b), 50));
        int hits = 0;
        // 10000 draws at 50 percent should give about 5000 hits; the band of 500 either side
        // absorbs random spread.
        for (int ct = 0; ct < 10000; ct++) {
            hits += s.doProb(3) ? 1 : 0;
        }
        // probs[3] is 50 percent
        assertTrue(hits > 4500 && hits < 5500, "hits " + hits);
    }

    @Test
    void emptyRegionTakesTheColorAroundIt() {
        BestMoveSearch s = new BestMoveSearch(9);
        PlayoutBoard b = s.createPlayout();
        // Colour 1 stones at (2,0), (2,1), (1,2) and (0,2) wall off the corner holding (1,1).
        for (int[] p : new int[][]{{2, 0}, {2, 1}, {1, 2}, {0, 2}}) {
            b.makeMove(b.getIndex(p[0], p[1]), 1);
        }
        OwnerStat stat = new OwnerStat(b.getArraySize());
        stat.visits = 1;
        assertEquals(1, b.estimateAreas(s, stat).owner[b.getIndex(1, 1)]);
    }

    @Test
    void ladderCaptureSurvivesAFailedProbeThatMerges() {
        PlayoutBoard b = new BestMoveSearch(9).createPlayout();
        for (String p : ("h8 f6 c2 d2 e3 b6 c4 e2 b2 f2 f1 g1 c7 h6 a2 e1 d5 h5 c6 f8 a9 j3 d8 c9 g9 f3"
                + " b4 e7 j5 c5 b9 g5 a3 d9 h3").split(" ")) {
            b.makeMove(BoardPosition.getGtpPosition(b, p));
        }
        // white c9-d9 with liberties c8 and e9: black e9 catches it, however often it is read
        int g = b.getIndex(BoardPosition.getGtpPosition(b, "c9"));
        assertTrue(b.ladderAttack(g) != 0);
        // The second read sees whatever board the first read left, so it fails if the probe leaves
        // stones or merged groups behind.
        assertTrue(b.ladderAttack(g) != 0);
    }
}

package net.alromex.engine.go;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BestMoveSearchTest {

    @Test
    void searchesTwiceAndDrawsPercentChances() {
        BestMoveSearch s = new BestMoveSearch(9);
        PlayoutBoard b = s.createPlayout();
        b.makeMove(s.search(null, s.createRoot(b), 50).getPosition());
        assertNotNull(s.search(null, s.createRoot(b), 50));
        int hits = 0;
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
        for (int[] p : new int[][]{{2, 0}, {2, 1}, {1, 2}, {0, 2}}) {
            b.makeMove(b.getIndex(p[0], p[1]), 1);
        }
        OwnerStat stat = new OwnerStat(b.getArraySize());
        stat.visits = 1;
        assertEquals(1, b.estimateAreas(s, stat).owner[b.getIndex(1, 1)]);
    }
}

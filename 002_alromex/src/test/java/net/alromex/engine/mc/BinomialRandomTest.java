/*
 * Checks that nextBinomial(p) is true with chance p/256, including the edge values 0 and 256.
 */
package net.alromex.engine.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BinomialRandomTest {

    @Test
    void trueWithProbabilityPOver256() {
        BinomialRandom r = new BinomialRandom();
        int[] hits = new int[3];
        int[] p = {0, 64, 256};
        for (int ct = 0; ct < 10000; ct++) {
            for (int i = 0; i < 3; i++) {
                hits[i] += r.nextBinomial(p[i]) ? 1 : 0;
            }
        }
        // p of 0 must never hit.
        assertEquals(0, hits[0]);
        // 64/256 is a quarter, so 2500 of 10000, with a tolerance of 250.
        assertEquals(2500, hits[1], 250);
        assertEquals(10000, hits[2]);
    }
}

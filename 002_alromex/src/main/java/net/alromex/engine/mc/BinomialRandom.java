package net.alromex.engine.mc;

import net.alromex.util.FastRandom;

/**
 * Random source of the playout boards, with a cheap biased coin for the heuristics.
 */
public class BinomialRandom extends FastRandom {

    /**
     * @return true with probability p/256, so 0 never and 256 or more always
     */
    public boolean nextBinomial(int p) {
        // For example, p = 64 gives true about one call in four.
        return next(8) < p;
    }
}

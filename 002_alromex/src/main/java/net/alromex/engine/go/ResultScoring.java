package net.alromex.engine.go;

/**
 * @brief Result scoring model to update stats for
 * end result.
 */
public class ResultScoring {
    /// multiplier for win result
    final float winMult;
    /// maximum score for wrapped score
    final int wrappedMaxScore;

    ResultScoring(float wm, int wmax) {
        winMult = wm;
        wrappedMaxScore = wmax;
    }

    /**
     * A win multiplier of 1 is used by default.
     */
    ResultScoring(int wmax) {
        this(1.0f, wmax);
    }
}

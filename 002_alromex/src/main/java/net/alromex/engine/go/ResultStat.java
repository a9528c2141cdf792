package net.alromex.engine.go;

/**
 * @brief Result statistics updated with playout result
 */
public class ResultStat {

    protected int visits = 0;
    protected int wins = 0;
    protected float scoreWrappedSum = 0;
    protected float scoreWrappedSqrSum = 0;

    /**
     * Win rate
     * @return win-rate or NaN if no visits
     */
    public float winRate() {
        if (visits < 1) {
            return Float.NaN;
        }
        return (float) wins / (float) visits;
    }

    /**
     * Average scaled score
     * @return 0 if no samples
     */
    public float wrappedScoreMean() {
        if (visits < 1) {
            return 0.0f;
        }
        return scoreWrappedSum / (float) visits;
    }

    /**
     * Scaled score squared variance
     * @return 0 if not enough samples to compute
     */
    public float wrappedScoreVariance() {
        if (visits < 2) {
            return 0.0f;
        }
        float mean = wrappedScoreMean();
        // Variance is E[x^2] - mean^2; float rounding can make it slightly negative, so it is
        // clamped to 0.
        float var = (scoreWrappedSqrSum / visits) - (mean * mean);
        if (var > 0.0f) {
            return var;
        }
        return 0.0f;
    }

    /**
     * v and w are added as counts, so a batch of playouts can be added at once; the squared sum
     * grows by wscore squared for one call only.
     */
    public void addResult(int v, int w, float wscore) {
        visits += v;
        wins += w;
        scoreWrappedSum += wscore;
        scoreWrappedSqrSum += wscore * wscore;
    }

    /**
     * Merging sums keeps the mean and variance the same as if all results had been added here.
     */
    public void addResult(ResultStat stat) {
        visits += stat.visits;
        wins += stat.wins;
        scoreWrappedSum += stat.scoreWrappedSum;
        scoreWrappedSqrSum += stat.scoreWrappedSqrSum;
    }
}

/*
 * Decides when a search stops and whether to resign. iterationProgress returns the larger of the
 * iteration fraction and the elapsed-time fraction, and with stopClear set it ends the search
 * early once the root win rate is decisive. resign requires the best root move's win rate, its
 * scaled score and their sum to all fall at or under their limits.
 */
package net.alromex.engine.go;

import java.io.PrintStream;

public class GamePolicy {
    public boolean stopClear = true;
    public float fastPlay20Tresh = 0.95f;
    public float fastPlay10Tresh = 0.97f;
    public float resignWinProb = 0.2f;
    public float resignScoreLim = 0.25f;
    public float resignWinScoreSumLim = 0.4f;
    public float resignMinVisits = 100;

    public static final GamePolicy POLICY_DEFAULT = new GamePolicy();
    public static final GamePolicy POLICY_NO_QUICK = new GamePolicy(false);

    public GamePolicy() {
    }

    protected GamePolicy(boolean stop) {
        stopClear = stop;
    }

    public boolean resign(PrintStream out, BestMoveSearch search, TreeNode root) {
        // Too few root visits give no verdict, so no resignation.
        if (root.v < resignMinVisits) {
            return false;
        }
        TreeNode best = root.bestMove(search);
        if (out != null) {
            out.printf("resign check %f %f\n", best.winRate(), best.colorResultScaled(search.currentScoring()));
        }
        // resign only if win rate, scaled score and their sum are all below the limits
        float wrate = best.winRate();
        if (wrate > resignWinProb) {
            return false;
        }
        float score = best.colorResultScaled(search.currentScoring());
        if (score > resignScoreLim) {
            return false;
        }
        // E.g. win rate 0.15 and score 0.2 pass the first two checks and sum to 0.35, not above
        // 0.4, so the engine resigns.
        if (wrate + score > resignWinScoreSumLim) {
            return false;
        }
        return true;
    }

    private float usedFraction(int n, int v, long startTime, long deadline) {
        float fract = (float) v / n;
        // Time counts only with a deadline after the start: 300 of 1000 iterations at 500 ms into
        // a 1000 ms budget gives 0.5.
        if (deadline > 0 && deadline > startTime) {
            float fractTime = (float) (System.currentTimeMillis() - startTime) / (deadline - startTime);
            if (fractTime > fract) {
                fract = fractTime;
            }
        }
        return fract;
    }

    public float iterationProgress(int n, int started, long startTime, long deadline, TreeNode root, TreeNode best) {

        float fract = usedFraction(n, started, startTime, deadline);

        if (fract >= 1.0f) {
            return fract;
        }

        // check simulation stop conditions
        // interactive play policy check
        if (stopClear && fract > 0.10f) {
            // After 10% of the budget a root win rate above 0.97 stops the search, and after 20%
            // one above 0.95.
            float wr = root.winRate();
            if (wr > fastPlay10Tresh) {
                return 1.0f;
            }
            if (fract > 0.20f && wr > fastPlay20Tresh) {
                return 1.0f;
            }
        }
        return fract;
    }
}

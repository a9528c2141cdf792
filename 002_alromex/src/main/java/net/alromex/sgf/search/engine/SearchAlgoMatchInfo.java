package net.alromex.sgf.search.engine;

import java.util.List;

import net.alromex.sgf.search.MatchDeviation;

/**
 * A raw match found by a search task: the move number, the difference count (0 = exact) and the
 * deviations of a near match (may be null).
 */
public class SearchAlgoMatchInfo {

    private final int pos;
    private final int diff;
    private final List<MatchDeviation> deviation;

    /**
     * diff 0 is an exact match. dev may be null.
     */
    public SearchAlgoMatchInfo(int pos, int diff, List<MatchDeviation> dev) {
        this.pos = pos;
        this.diff = diff;
        this.deviation = dev;
    }

    public int getPos() {
        return pos;
    }

    public int getDiff() {
        return diff;
    }

    public List<MatchDeviation> getDeviation() {
        return deviation;
    }
}

package net.alromex.sgf.search;

/**
 * Where a near match deviates from the searched pattern.
 */
public class MatchDeviation {

    private final int pos;

    /**
     * pos is a move number, stored as given.
     */
    public MatchDeviation(int pos) {
        this.pos = pos;
    }

    /**
     * @return the move number of the deviation
     */
    public int getPos() {
        return pos;
    }
}

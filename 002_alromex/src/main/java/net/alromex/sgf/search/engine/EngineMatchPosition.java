package net.alromex.sgf.search.engine;

import net.alromex.sgf.search.SearchMatchPosition;
import net.alromex.sgf.util.GameData;

/**
 * A hit of the local search engine, with the game's value for the task's sort key (may be null).
 */
public class EngineMatchPosition extends SearchMatchPosition {

    private final String sortValue;

    public EngineMatchPosition(GameData g, SearchAlgoMatchInfo mp, PackedGameInfo info, String sortVal) {
        // Only pos and deviation come from the raw match. Its diff count is not kept.
        super(g, mp.getPos(), mp.getDeviation(), info);
        this.sortValue = sortVal;
    }

    public String getSortValue() {
        return sortValue;
    }
}

package net.alromex.sgf.search;

import java.util.List;

import net.alromex.sgf.search.engine.PackedGameInfo;
import net.alromex.sgf.util.GameData;

/**
 * One search hit: the game, the move number where the pattern matched, the deviations of a near
 * match (null or empty for none) and the game's info (may be null).
 */
public class SearchMatchPosition {

    private final GameData gameData;
    private final int pos;
    private final List<MatchDeviation> deviation;
    private final PackedGameInfo gameinfo;

    /**
     * Stored as given: dev and info may be null. The list is not copied, so later changes to it
     * show through getDeviation.
     */
    public SearchMatchPosition(GameData g, int pos, List<MatchDeviation> dev, PackedGameInfo info) {
        this.gameData = g;
        this.pos = pos;
        this.deviation = dev;
        this.gameinfo = info;
    }

    public GameData getGameData() {
        return gameData;
    }

    public int getPos() {
        return pos;
    }

    public List<MatchDeviation> getDeviation() {
        return deviation;
    }

    public PackedGameInfo getGameinfo() {
        return gameinfo;
    }
}

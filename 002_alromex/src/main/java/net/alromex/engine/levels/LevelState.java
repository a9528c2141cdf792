package net.alromex.engine.levels;

/**
 * A player's progress on one level: the number of games won on it.
 */
public class LevelState extends LevelBase {
    private final int wins;

    public LevelState(String collectionId, int level, int wins) {
        super(collectionId, level);
        // Wins never change here; a new result needs a new LevelState.
        this.wins = wins;
    }

    public int getWins() {
        return wins;
    }
}

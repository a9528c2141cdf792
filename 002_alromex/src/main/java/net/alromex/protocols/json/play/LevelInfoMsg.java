package net.alromex.protocols.json.play;

/**
 * State of one level of a level collection: the collection id, the level number, the games won on
 * it and whether it is open for play.
 */
public class LevelInfoMsg {

    /**
     * There are no setters: the constructor or the JSON mapper fills every field. The level counts
     * from 0, as in LevelBase.
     */
    private String coll;
    private int level;
    private int wins;
    private boolean enabled;

    /**
     * Private no-arg constructor for the JSON mapper.
     */
    private LevelInfoMsg() {
    }

    public LevelInfoMsg(String pColl, int pLevel, int pWins, boolean pEnabled) {
        coll = pColl;
        level = pLevel;
        wins = pWins;
        enabled = pEnabled;
    }

    public String getColl() {
        return coll;
    }

    public int getLevel() {
        return level;
    }

    public int getWins() {
        return wins;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package net.alromex.sgf.search.engine;

import net.alromex.sgf.property.GameResult;
import net.alromex.sgf.property.ValueInfo;

/**
 * The game info of a packed game; empty values are kept as null, so every getter may return null.
 */
public class PackedGameInfo {

    private final String black;
    private final String white;
    private final String blackRank;
    private final String whiteRank;
    private final GameResult result;
    private final String startDate;
    private final Integer handicap;
    private final String event;

    public PackedGameInfo(ValueInfo vi) {
        black = orNull(vi.getBlackPlayer());
        white = orNull(vi.getWhitePlayer());
        blackRank = orNull(vi.getBlackRank());
        whiteRank = orNull(vi.getWhiteRank());
        result = vi.getResult();
        // DT may list several dates ("2005-03-01,02"); the first one is the start date.
        String dt = vi.getDateRaw();
        // getDateRaw must not be null here. A blank DT trims to "" and becomes null.
        int comma = dt.indexOf(',');
        startDate = orNull((comma < 0 ? dt : dt.substring(0, comma)).trim());
        // HA is parsed only when its raw text is not blank, so a missing handicap stays null
        // instead of becoming 0.
        handicap = (vi.getHandicapRaw().trim().length() > 0) ? Integer.valueOf(vi.getHandicap()) : null;
        event = orNull(vi.getTextValues().get("EV"));
    }

    private static String orNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    public String getBlack() {
        return black;
    }

    public String getWhite() {
        return white;
    }

    public String getBlackRank() {
        return blackRank;
    }

    public String getWhiteRank() {
        return whiteRank;
    }

    public GameResult getResult() {
        return result;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getHandicap() {
        return handicap;
    }

    public String getEvent() {
        return event;
    }

    /**
     * @return the value to sort by for an SGF id, null for an unknown id or a missing value
     */
    public String getKey(String sgfId) {
        // HA comes back as text, so string comparison puts "10" before "9". RE uses the result's
        // SGF form.
        if (sgfId == null) return null;
        switch (sgfId) {
            case "PB": return black;
            case "PW": return white;
            case "BR": return blackRank;
            case "WR": return whiteRank;
            case "RE": return (result != null) ? result.getSgfString() : null;
            case "DT": return startDate;
            case "HA": return (handicap != null) ? handicap.toString() : null;
            case "EV": return event;
            default: return null;
        }
    }
}

/*
 * Filters packed games by text conditions on player names, handicap, date and event. The
 * constructor reads the search terms once into lower-cased name fragments and numeric and date
 * bounds. match then tests a game's info against those fixed bounds. A filter with no terms
 * accepts every game.
 */
package net.alromex.sgf.search.engine;

import java.util.List;
import java.util.Locale;

import net.alromex.protocols.json.search.TextSearchCondition;
import net.alromex.protocols.json.search.TextSearchTerm;
import net.alromex.sgf.util.GameIdentity;

public class TextGameFilter<R extends GameIdentity> {

    private final TextSearchCondition cond;

    private final boolean active;

    private final String[] wname;
    private final String[] bname;
    private final boolean fixedColor;
    private final int minHc;
    private final int maxHc;
    private final String minDate;
    private final String maxDate;
    private final String[] eventName;

    private static final Locale loc = Locale.ENGLISH;


    public TextGameFilter(TextSearchCondition c) {
        cond = c;
        List<TextSearchTerm> terms = cond.getConditions();
        // Any non-empty term list activates the filter, which is why the EV branch needs no flag
        // of its own.
        boolean act = !terms.isEmpty();
        String wn = null;
        String bn = null;
        int minH = 0;
        int maxH = Short.MAX_VALUE;
        String minD = null;
        String maxD = null;
        String event = null;
        for (TextSearchTerm t : terms) {
            String key = t.getKey();
            if (key.equals("PB")) {
                bn = t.getValue().toString().toLowerCase(loc);
                act = true;
            } else if (key.equals("PW")) {
                wn = t.getValue().toString().toLowerCase(loc);
                act = true;
            } else if (key.equals("HC")) {
                int hc = ((Number)t.getValue()).intValue();
                // The relation is tested for ">" before "=", so ">=" sets a lower bound. Bounds
                // are inclusive in match, so ">" and ">=" behave alike.
                if (t.getRelation().contains(">")) {
                    act = true;
                    minH = hc;
                } else if (t.getRelation().contains("<")) {
                    maxH = hc;
                    act = true;
                } else if (t.getRelation().contains("=")) {
                    minH = hc;
                    maxH = hc;
                    act = true;
                }
            } else if (key.equals("DT")) {
                String dateStr = t.getValue().toString();
                if (t.getRelation().contains(">")) {
                    act = true;
                    minD = dateStr;
                } else if (t.getRelation().contains("<")) {
                    maxD = dateStr;
                    act = true;
                } else if (t.getRelation().contains("=")) {
                    minD = dateStr;
                    maxD = dateStr;
                    act = true;
                }
            } else if (key.equals("EV")) {
                event = t.getValue().toString().toLowerCase(loc);
            }

        }
        active = act;
        // Splitting on whitespace turns a name into fragments that must all appear. For example,
        // "lee sedol" requires both "lee" and "sedol".
        bname = (bn != null) ? bn.split("\\s") : null;
        wname = (wn != null) ? wn.split("\\s") : null;
        minHc = minH;
        maxHc = maxH;
        minDate = minD;
        maxDate = maxD;
        eventName = (event != null) ? event.split("\\s") : null;
        fixedColor = c.isFixColor();
    }

    /**
     * Empty fragments, which consecutive spaces produce, are skipped. A null value fails as soon
     * as any real fragment must be found.
     */
    private boolean contains(String[] term, String value) {
        value = (value != null) ? value.toLowerCase(loc) : null;
        for (String t : term) {
            if (t.length() > 0) {
                if (value == null || !value.contains(t)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean match(PackedGame<R> game) {
        PackedGameInfo pi = game.getInfo();
        if (!active) return true;
        if (pi == null) return false;
        if (wname != null) {
            if (!contains(wname, pi.getWhite())) {
                // Without a fixed color, a name may match the player of either color.
                if (!fixedColor) {
                    if (!contains(wname, pi.getBlack())) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        if (bname != null) {
            if (!contains(bname, pi.getBlack())) {
                if (!fixedColor) {
                    if (!contains(bname, pi.getWhite())) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        Integer hc = pi.getHandicap();
        // A game with no handicap counts as handicap 0 for the bounds.
        int h = (hc != null) ? hc.intValue() : 0;
        if (h < minHc || h > maxHc) {
            return false;
        }
        String d = pi.getStartDate();
        if (minDate != null) {
            // Dates are compared as plain strings, so the bounds work only when both sides use the
            // same sortable format. A game without a date fails any date bound.
            if (d == null || d.compareTo(minDate) < 0) {
                return false;
            }
        }
        if (maxDate != null) {
            if (d == null || d.compareTo(maxDate) > 0) {
                return false;
            }
        }
        if (eventName != null) {
            if (!contains(eventName, pi.getEvent())) {
                return false;
            }
        }
        return true;
    }
}

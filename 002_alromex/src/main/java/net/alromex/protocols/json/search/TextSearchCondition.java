package net.alromex.protocols.json.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Text part of a game search: the terms, all of which must hold, and whether a name must match
 * the player of its own colour.
 */
public class TextSearchCondition {

    private List<TextSearchTerm> conditions = new ArrayList<TextSearchTerm>();
    /**
     * Stored as Boolean so an unset flag can be left out. A null value reads as false.
     */
    private Boolean fixColor;

    public List<TextSearchTerm> getConditions() {
        // This is the live list: terms are added to the returned list itself, and all of them must
        // hold.
        return conditions;
    }

    public boolean isFixColor() {
        return fixColor != null && fixColor.booleanValue();
    }

    public void setFixColor(boolean pFixColor) {
        // false is stored as null, which isFixColor reads back as false.
        this.fixColor = (pFixColor) ? Boolean.TRUE : null;
    }
}

/*
 * Pairs a position, handed to BoardObject, with label text that cannot be reassigned.
 */
package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * Text label on a point (SGF LB).
 */
public class BoardLabel extends BoardObject {
    private final String label;

    public BoardLabel(BoardPosition pos, String label) {
        super(pos);
        // Stored as given, with no null or length check.
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

/*
 * Board object built only from a position handed to BoardObject; it adds no fields.
 */
package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * Dimmed point (SGF DD).
 */
public class BoardDimming extends BoardObject {
    public BoardDimming(BoardPosition pos) {
        super(pos);
    }
}

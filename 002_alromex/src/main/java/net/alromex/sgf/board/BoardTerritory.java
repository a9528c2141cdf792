/*
 * Board position plus a territory colour fixed at construction.
 */
package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * Territory mark: colour 1 black (TB), 2 white (TW).
 */
public class BoardTerritory extends BoardObject {
    private final int color;

    /**
     * The colour is stored unchecked, so values other than 1 and 2 are kept.
     */
    public BoardTerritory(int color, BoardPosition pos) {
        super(pos);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

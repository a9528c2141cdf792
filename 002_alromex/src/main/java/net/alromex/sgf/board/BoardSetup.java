package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * A setup stone: colour 0 empty (AE), 1 black (AB), 2 white (AW).
 */
public class BoardSetup extends BoardObject {
    private int color;

    public BoardSetup(int color, BoardPosition pos) {
        super(pos);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

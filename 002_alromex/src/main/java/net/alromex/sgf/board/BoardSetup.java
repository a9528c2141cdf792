package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * A setup stone: colour 0 empty (AE), 1 black (AB), 2 white (AW). On a diagram a stone that stands
 * for a move carries the move's number.
 */
public class BoardSetup extends BoardObject {
    private int color;
    private int cachedNumber;

    public BoardSetup(int color, BoardPosition pos) {
        super(pos);
        this.color = color;
    }

    public BoardSetup(int color, BoardPosition pos, int number) {
        this(color, pos);
        // A number other than 0 marks a stone that stands for a move.
        cachedNumber = number;
    }

    /**
     * @return the number of the move the stone stands for, 0 for a setup stone
     */
    public int getCachedNumber() {
        return cachedNumber;
    }

    public int getColor() {
        return color;
    }
}

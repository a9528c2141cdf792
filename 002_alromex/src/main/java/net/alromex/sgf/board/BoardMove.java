package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * A move (SGF B/W) of colour 1 black or 2 white; the position may be a pass. The cached number is
 * the move's number in its game, set when the game renumbers its moves.
 */
public class BoardMove extends BoardObject {
    private int color;
    private int cachedNumber;

    /**
     * Colour 0 and number 0 until set.
     */
    public BoardMove() {
    }

    public BoardMove(int color, BoardPosition pos) {
        super(pos);
        this.color = color;
    }

    public BoardMove(int color, BoardPosition pos, int number) {
        this(color, pos);
        // Number given directly instead of by renumbering.
        cachedNumber = number;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCachedNumber() {
        return cachedNumber;
    }

    public void setCachedNumber(int number) {
        // Written when the game renumbers its moves; 0 before that.
        cachedNumber = number;
    }
}

package net.alromex.sgf;

import java.io.Serializable;

/**
 * Something placed at one BoardPosition (a pass is allowed for moves).
 */
public abstract class BoardObject implements Serializable {
    private BoardPosition position;

    /**
     * Leaves the position null until setPosition, and getPosition returns null until then.
     */
    protected BoardObject() {
    }

    protected BoardObject(BoardPosition pos) {
        position = pos;
    }

    public BoardPosition getPosition() {
        return position;
    }

    public void setPosition(BoardPosition pos) {
        position = pos;
    }
}

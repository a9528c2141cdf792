package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;

/**
 * One visible point of a figure's view (SGF VW).
 */
public class BoardView extends BoardObject {
    /**
     * Holds no position of its own in the code here.
     */
    public BoardView() {
    }
}

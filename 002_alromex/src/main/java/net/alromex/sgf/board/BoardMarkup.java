/*
 * Board position plus a symbol code fixed at construction; the constants name codes 1 to 5.
 */
package net.alromex.sgf.board;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;

/**
 * Markup symbol on a point.
 */
public class BoardMarkup extends BoardObject {
    public static final int CROSS = 1;      // MA
    public static final int CIRCLE = 2;     // CR
    public static final int TRIANGLE = 3;   // TR
    public static final int SQUARE = 4;     // SQ
    public static final int SELECTED = 5;   // SL

    private final int symbol;

    /**
     * The symbol is not checked against the five constants, so any int is kept.
     */
    public BoardMarkup(int symbol, BoardPosition pos) {
        super(pos);
        this.symbol = symbol;
    }

    public int getSymbol() {
        return symbol;
    }
}

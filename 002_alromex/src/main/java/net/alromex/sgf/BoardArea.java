/*
 * Stores a rectangle of points whose corners are put in order when it is built, and answers
 * whether a point lies inside it.
 */
package net.alromex.sgf;

import java.io.Serializable;

/**
 * Rectangular region of the board, bounds inclusive.
 */
public class BoardArea implements Serializable {
    private final int lowX, lowY, highX, highY;

    public BoardArea(int lowX, int lowY, int highX, int highY) {
        // Corners may come in either order, so (5,1,2,4) gives lowX 2, lowY 1, highX 5 and highY
        // 4, and a low bound never exceeds its high bound.
        this.lowX = Math.min(lowX, highX);
        this.lowY = Math.min(lowY, highY);
        this.highX = Math.max(lowX, highX);
        this.highY = Math.max(lowY, highY);
    }

    public boolean isIncluded(int x, int y) {
        // When low equals high on both axes, the area holds just that one point.
        return x >= lowX && x <= highX && y >= lowY && y <= highY;
    }

    public int getLowX() {
        return lowX;
    }

    public int getLowY() {
        return lowY;
    }

    public int getHighX() {
        return highX;
    }

    public int getHighY() {
        return highY;
    }
}

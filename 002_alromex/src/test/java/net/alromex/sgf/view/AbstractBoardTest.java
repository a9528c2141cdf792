/*
 * Checks that BasicBoard's rotated minimum hash is the same for every symmetric image of a
 * position and changes with the side to move or the stones.
 */
package net.alromex.sgf.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import net.alromex.engine.board.BasicBoard;
import net.alromex.sgf.BoardPosition;

class AbstractBoardTest {

    /**
     * Copies each stone through the BoardTransform of that code onto an empty board of the same
     * size.
     */
    private static BasicBoard transformed(BasicBoard b, int code) {
        BasicBoard c = new BasicBoard(b.getXSize(), b.getYSize());
        for (BoardPosition p : BoardPosition.getIterable(b, false)) {
            BoardPosition q = new BoardTransform(code).rotate(p, b);
            if (b.getMoveColor(p) != 0) {
                c.makeMove(b.getMoveColor(p), q.getX(), q.getY());
            }
        }
        return c;
    }

    private static void assertSymmetric(int sx, int sy, int symmetries) {
        BasicBoard b = new BasicBoard(sx, sy);
        b.makeMove(1, 0, 1);
        b.makeMove(2, 3, 1);
        b.makeMove(1, 4, 2);
        AtomicInteger rot = new AtomicInteger();
        // rot receives the symmetry that gives the minimum.
        long min = b.getTurnHashRotatedMin(1, rot);
        for (int r = 0; r < symmetries; r++) {
            BasicBoard c = transformed(b, r);
            assertEquals(min, c.getTurnHashRotatedMin(1), "symmetry " + r);
            // Only code 0, the identity, reproduces the board.
            assertEquals(r == 0, c.equals(b));
        }
        // The reported symmetry maps the board onto the position whose plain hash is the minimum.
        assertEquals(min, transformed(b, rot.get()).getTurnHash(1));
        // The side to move is part of the hash.
        assertNotEquals(min, b.getTurnHashRotatedMin(2));
        BasicBoard c = transformed(b, 0);
        assertEquals(b.hashCode(), c.hashCode());
        c.makeMove(2, 2, 0);
        assertNotEquals(min, c.getTurnHashRotatedMin(1));
    }

    @Test
    void rotatedMinHashIsTheSameForAllSymmetries() {
        assertSymmetric(5, 5, 8);
        // A 5x3 board cannot be mirrored on a diagonal, so only 4 of the 8 codes apply.
        assertSymmetric(5, 3, 4);
    }
}

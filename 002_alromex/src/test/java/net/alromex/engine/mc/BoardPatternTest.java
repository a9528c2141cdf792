/*
 * Checks BoardPattern cell codes against the four cell states in match, and its eight rotations
 * and colour swap. Equal patterns must also hash alike, since rotations are counted in a HashSet.
 */
package net.alromex.engine.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class BoardPatternTest {

    @Test
    void cellCodesAllowTheStatesCompileMeans() {
        // ' ', 'X', 'x', 'O', 'o', '+', '-' and the centre
        int[] codes = {-2, -3, -4, -5, -6, -9, 8, 0};
        // Each string lists the states, 0 to 3, that the code in the same slot accepts.
        String[] allowed = {"0", "1", "01", "2", "02", "3", "012", "0123"};
        for (int i = 0; i < codes.length; i++) {
            for (int s = 0; s < 4; s++) {
                BoardPattern p = new BoardPattern();
                // match returns patternAttributes on a hit and 0 on a miss, so 4 marks a hit.
                p.patternAttributes = 4;
                // All other cells stay 0, which accepts every state, so only the tested cell
                // decides the match.
                p.pat[2][0] = codes[i];
                byte[][] st = new byte[3][3];
                st[2][0] = (byte) s;
                // For code -4 and state 1 the string "01" holds '1', so 4 is expected; for state 2
                // it does not, so 0.
                assertEquals(allowed[i].indexOf('0' + s) >= 0 ? 4 : 0, p.match(st), codes[i] + " " + s);
            }
        }
    }

    @Test
    void rotationsAndColourSwap() {
        BoardPattern p = new BoardPattern();
        p.pat[1][0] = -3;
        p.pat[2][0] = -4;
        // Rotation 1 moves cell [2][0] to [0][0] and rotation 2 moves it to [2][2], while rotation
        // 4 takes [1][0] to [0][1].
        assertEquals(-4, p.rotate(1).pat[0][0]);
        assertEquals(-4, p.rotate(2).pat[2][2]);
        assertEquals(-3, p.rotate(4).pat[0][1]);
        HashSet<BoardPattern> all = new HashSet<>();
        for (int r = 0; r < 8; r++) {
            all.add(p.rotate(r));
        }
        // The two-cell pattern has no symmetry, so all eight variants differ.
        assertEquals(8, all.size());
        // Rotations of a symmetric pattern coincide and collapse in a set.
        BoardPattern s = new BoardPattern();
        s.pat[1][1] = -3;
        all.clear();
        for (int r = 0; r < 8; r++) {
            all.add(s.rotate(r));
        }
        assertEquals(1, all.size());
        BoardPattern w = p.alteredColors();
        assertEquals(-5, w.pat[1][0]);
        assertEquals(-6, w.pat[2][0]);
        // Swapping twice gives a pattern equal to the first.
        assertEquals(p, w.alteredColors());
    }
}

package net.alromex.engine.mc;

import java.util.Arrays;

/**
 * One 3x3 pattern, cells indexed [x][y]. A cell holds the set of point states it forbids as bits
 * (bit 0 empty, 1 black, 2 white, 3 off-board): negative codes are the complement of the allowed
 * set, 8 forbids only off-board, and 0 (the centre) allows anything.
 */
class BoardPattern {
    /**
     * A set bit s in a cell rejects state s. Negative codes keep their sign bits under the shift
     * in match, so ~2 allows only black.
     */
    final int[][] pat = new int[3][3];
    long patternAttributes;

    /**
     * Symmetry r = 0..7 in the codes of BoardTransform: bit 0 mirrors x, bit 1 mirrors y, bit 2
     * swaps x and y after the mirroring.
     */
    BoardPattern rotate(int r) {
        BoardPattern p = new BoardPattern();
        p.patternAttributes = patternAttributes;
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                int nx = (r & 1) != 0 ? 2 - x : x;
                int ny = (r & 2) != 0 ? 2 - y : y;
                // With bit 2 the mirrored cell goes to the transposed index, so r = 4 alone moves
                // [0][2] to [2][0].
                if ((r & 4) != 0) {
                    p.pat[ny][nx] = pat[x][y];
                } else {
                    p.pat[nx][ny] = pat[x][y];
                }
            }
        }
        return p;
    }

    /**
     * Copy with black and white exchanged (bits 1 and 2 of every cell swapped).
     */
    BoardPattern alteredColors() {
        BoardPattern p = new BoardPattern();
        p.patternAttributes = patternAttributes;
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                int c = pat[x][y];
                // Bits 0 and 3 and the sign bits stay as they are, so ~2 (black only) becomes ~4
                // (white only).
                p.pat[x][y] = (c & ~6) | (c & 2) << 1 | (c & 4) >> 1;
            }
        }
        return p;
    }

    /**
     * @param s point states [x][y]: 0 empty, 1 black, 2 white, 3 off-board
     * @return the attributes if every cell allows its state, else 0
     */
    long match(byte[][] s) {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                if ((pat[x][y] >> s[x][y] & 1) != 0) {
                    // A match whose attributes are 0 also returns 0 and cannot be told from a
                    // miss.
                    return 0;
                }
            }
        }
        return patternAttributes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoardPattern && ((BoardPattern) o).patternAttributes == patternAttributes
                && Arrays.deepEquals(((BoardPattern) o).pat, pat);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(pat) * 31 + Long.hashCode(patternAttributes);
    }
}

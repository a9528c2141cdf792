package net.alromex.sgf.view;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;

/**
 * Common base of the engine boards and diagrams. Position hashes are Zobrist sums: initHash(),
 * plus the table entry of every stone, plus playTurnHash of the colour to move. Boards that keep
 * the hash incrementally must add and subtract the same table entries.
 */
public abstract class AbstractBoard implements GameConf {
    /** Largest board a BoardPosition can address. */
    private static final int MAX_SIZE = 52;

    /** Zobrist keys [x][y] of a black and a white stone. */
    protected static long[][] bHashTable = new long[MAX_SIZE][MAX_SIZE];
    protected static long[][] wHashTable = new long[MAX_SIZE][MAX_SIZE];

    /** Key of the colour to move, by colour 0..2. */
    private static final long[] turnHashTable = new long[3];

    private static final BoardTransform[] transforms = new BoardTransform[8];

    static {
        // A fixed seed keeps hashes the same from run to run.
        Random r = new Random(0x5eedL);
        // Draw order matters: black then white for each point, then the turn keys. Changing it or
        // the seed changes every hash.
        for (int x = 0; x < MAX_SIZE; x++) {
            for (int y = 0; y < MAX_SIZE; y++) {
                bHashTable[x][y] = r.nextLong();
                wHashTable[x][y] = r.nextLong();
            }
        }
        for (int ct = 0; ct < 3; ct++) {
            // Keys exist only for colours 0..2. playTurnHash throws for any other value.
            turnHashTable[ct] = r.nextLong();
        }
        for (int ct = 0; ct < 8; ct++) {
            transforms[ct] = new BoardTransform(ct);
        }
    }

    protected int sizeX, sizeY;

    @Override
    public int getXSize() {
        return sizeX;
    }

    @Override
    public int getYSize() {
        return sizeY;
    }

    /**
     * 1 and 2 swap; other values are returned as they are.
     */
    public static int getAlterColor(int color) {
        return color == 1 ? 2 : color == 2 ? 1 : color;
    }

    /**
     * @return 0 empty, 1 black, 2 white
     */
    public abstract int getMoveColor(int x, int y);

    public int getMoveColor(BoardPosition pos) {
        return getMoveColor(pos.getX(), pos.getY());
    }

    private static long stoneHash(int color, int x, int y) {
        // Empty and any other colour add 0, so only stones change the hash.
        return color == 1 ? bHashTable[x][y] : color == 2 ? wHashTable[x][y] : 0;
    }

    /**
     * Hash of the empty board; differs between board sizes.
     */
    public long initHash() {
        // Depends on both sizes, so equal placements on boards of different size hash apart.
        return sizeX * 0x9E3779B97F4A7C15L + sizeY * 0xC2B2AE3D27D4EB4FL;
    }

    /**
     * Hash component of the colour to play.
     */
    public long playTurnHash(int color) {
        return turnHashTable[color];
    }

    private long placementHash() {
        long h = 0;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                // A sum, not XOR, which incremental updates must match by adding and subtracting
                // the same entries.
                h += stoneHash(getMoveColor(x, y), x, y);
            }
        }
        return h;
    }

    /**
     * Hash of the stones plus the colour to play, computed from the whole board.
     */
    public long getTurnHash(int color) {
        return initHash() + placementHash() + playTurnHash(color);
    }

    public long getTurnHashRotatedMin(int color) {
        return getTurnHashRotatedMin(color, null);
    }

    /**
     * Smallest turn hash over the board symmetries (BoardTransform codes 0..7; only 0..3 when the
     * board is not square, since a swap of x and y would not fit), so symmetric positions hash
     * alike.
     *
     * @param rotation if not null, receives the code of the symmetry that gave the minimum
     */
    public long getTurnHashRotatedMin(int color, AtomicInteger rotation) {
        // Eight symmetries for a square board, four otherwise.
        long[] h = new long[sizeX == sizeY ? 8 : 4];
        // Every candidate starts from the same base, so only the stone terms differ.
        Arrays.fill(h, initHash() + playTurnHash(color));
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                int c = getMoveColor(x, y);
                if (c != 1 && c != 2) {
                    continue;
                }
                BoardPosition p = BoardPosition.getPosition(x, y);
                for (int r = 0; r < h.length; r++) {
                    // Each stone's key is added at its transformed point, giving the hash of the
                    // board under that symmetry.
                    BoardPosition rp = transforms[r].rotate(p, this);
                    h[r] += stoneHash(c, rp.getX(), rp.getY());
                }
            }
        }
        int best = 0;
        for (int r = 1; r < h.length; r++) {
            // Strict < keeps the lowest code on a tie, so code 0 wins when all hashes are equal.
            if (h[r] < h[best]) {
                best = r;
            }
        }
        if (rotation != null) {
            rotation.set(best);
        }
        return h[best];
    }

    /**
     * Hash of the stone placement, consistent with activeMovesEqual.
     */
    public int activeMoveHash() {
        long h = placementHash();
        // Folds the high 32 bits into the low ones. Size and turn terms are left out, and equal
        // placements give equal sums, so boards equal by activeMovesEqual hash alike.
        return (int) (h ^ h >>> 32);
    }

    /**
     * True when the object is a board of the same size with the same stones.
     */
    public boolean activeMovesEqual(Object object) {
        // Only size and stones count, not the colour to move or the board's class.
        if (!(object instanceof AbstractBoard)) {
            return false;
        }
        AbstractBoard b = (AbstractBoard) object;
        if (b.sizeX != sizeX || b.sizeY != sizeY) {
            return false;
        }
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (b.getMoveColor(x, y) != getMoveColor(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}

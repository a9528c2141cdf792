package net.alromex.sgf;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;

import net.alromex.sgf.view.BoardTransform;

/**
 * A position on game board (intersection). Use getX()/getY() to get the position
 *
 */
public final class BoardPosition implements Serializable {
    /**
     * Coordinates are kept as chars, so the pass marker 0xffff fits in the same fields.
     */
    private final char fieldX, fieldY;
    private final boolean fieldPass;
    private final String sgfPos;
    private final short packed;

    private static BoardPosition pass = new BoardPosition();
    /**
     * One shared instance per coordinate, so equal positions are usually the same object;
     * coordinates run 0..51.
     */
    private static BoardPosition[][] cache = new BoardPosition[52][52];

    private static final int X_MASK = 63;
    private static final int X_SHIFT = 6;

    /**
     * Packed 0 means no position and 1 means pass; a real position is never below 0x41 because
     * both parts are offset by one.
     */
    public static final int PACKED_NULL = 0;
    public static final int PACKED_PASS = 1;
    public static final int PACKED_POSITION_MASK = 0x0fff;
    /**
     * extra data placed to the high four bits of short, if (pos & PACKED_EXTRA_MASK) != 0
     */
    public static final int PACKED_EXTRA_SHIFT = 12;
    public static final int PACKED_EXTRA_MASK = 0xf << PACKED_EXTRA_SHIFT;

    /**
     * Walks the board row by row, then yields pass once if it was asked for.
     */
    static class BoardIterator implements Iterator<BoardPosition> {
        int x, y;

        private final int sx, sy;

        private final boolean includePass;

        BoardIterator(GameConf conf, boolean incPass) {
            sx = conf.getXSize();
            sy = conf.getYSize();
            includePass = incPass;
        }

        @Override
        public boolean hasNext() {
            if (y < sy) return true;
            // y == sy is the single pass step; after it y goes past sy.
            return includePass && y == sy;
        }

        protected BoardPosition peek() {
            if (y == sy) return BoardPosition.getPassPosition();
            return BoardPosition.getPosition(x, y);
        }

        @Override
        public BoardPosition next() {
            if (!hasNext()) throw new IndexOutOfBoundsException();
            BoardPosition pos = peek();
            if (y == sy) {
                y++;
            } else if (x < sx - 1) {
                x++;
            } else {
                y++;
                x = 0;
            }
            return pos;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public static Iterable<BoardPosition> getIterable(final GameConf conf, final boolean includePass) {
        return new Iterable<BoardPosition>() {

            @Override
            public Iterator<BoardPosition> iterator() {
                return BoardPosition.iterateBoard(conf, includePass);
            }
        };
    }

    public static Iterator<BoardPosition> iterateBoard(GameConf conf, boolean includePass) {
        return new BoardIterator(conf, includePass);
    }

    private BoardPosition() {
        fieldPass = true;
        fieldX = fieldY = (char) 0xffff;
        sgfPos = "";
        packed = PACKED_PASS;
    }

    private BoardPosition(int x, int y) {
        fieldPass = false;
        fieldX = (char) x;
        fieldY = (char) y;
        sgfPos = new String(new char[] { SGFUtil.getX2SGF(getX()), SGFUtil.getX2SGF(getY()) });
        // Packs (x+1)<<6 | (y+1). Example: x=3, y=4 gives 4*64+5 = 261.
        packed = (short) ((fieldX + 1 << X_SHIFT) + fieldY + 1);
    }

    /**
     * Deserialization returns the cached instance, so the shared identity is kept.
     */
    private Object readResolve() throws ObjectStreamException {
        if (fieldPass) return getPassPosition();
        return getPosition(fieldX, fieldY);
    }

    /**
     * Synchronized so that two threads do not create different instances for the same slot.
     */
    private static synchronized BoardPosition getConst(int x, int y) {
        if (cache[x][y] == null) cache[x][y] = new BoardPosition(x, y);
        return cache[x][y];
    }

    public static BoardPosition getPassPosition() {
        return pass;
    }

    public static BoardPosition getPosition(int x, int y) {
        // Out-of-range coordinates give pass, not an exception.
        if (x < 0 || y < 0 || x >= 52 || y >= 52) return getPassPosition();
        // Reads the cache without locking; a null slot goes through the synchronized path.
        if (cache[x][y] != null) return cache[x][y];
        return getConst(x, y);
    }

    public static BoardPosition getPackedPosition(short packed) {
        // Clears the four extra bits before decoding.
        packed &= PACKED_POSITION_MASK;
        if (packed == PACKED_NULL) return null;
        if (packed == PACKED_PASS) return getPassPosition();
        int x = ((packed >> X_SHIFT) & X_MASK) - 1;
        int y = (packed & X_MASK) - 1;
        return getPosition(x, y);
    }

    /**
     * Gives the high four bits. Example: 0x3105 gives 3.
     */
    public static int getPackedExtra(short pos) {
        return (short) ((pos & PACKED_EXTRA_MASK) >> PACKED_EXTRA_SHIFT);
    }

    public static short alterPackedExtra(short pos, int extra) {
        // Bits of extra above four are cut off by the cast to short.
        return (short) ((pos & PACKED_POSITION_MASK) | (extra << PACKED_EXTRA_SHIFT));
    }

    /**
     * Get a position from SGF string board. Used in new code
     */
    public static BoardPosition getSGFPosition(String pos, int boardSize) {
        // An empty string means pass, any other length except two gives null.
        if (pos.length() == 0) return pass;
        if (pos.length() != 2) return null;
        int x = SGFUtil.getSGF2X(pos.charAt(0));
        int y = SGFUtil.getSGF2X(pos.charAt(1));
        // A coordinate at or past boardSize, such as "tt" on 19x19, is a pass.
        if (x >= boardSize || y >= boardSize) return pass;
        return getPosition(x, y);
    }

    /**
     * Get a position from SGF string board. Used in new code
     */
    public static BoardPosition getSGFPositionNew(String pos) {
        // Short.MAX_VALUE disables the board-size check; only the 52 limit remains.
        return getSGFPosition(pos, Short.MAX_VALUE);
    }

    /**
     * Parse GTP position.
     */
    public static BoardPosition getGtpPosition(GameConf conf, String pos) {
        if (pos.equalsIgnoreCase("pass")) return getPassPosition();
        if (pos.length() < 2) return null;
        int x = Character.toLowerCase(pos.charAt(0));
        // GTP columns skip the letter i, so j and later shift down by one.
        if (x > 'i') x--;
        x -= 'a';
        // y - number
        return getPosition(x, conf.getYSize() - Integer.parseInt(pos.substring(1)));
    }

    /**
     * x coordinate, 0 at left.
     */
    public int getX() {
        return fieldX;
    }

    /**
     * y coordinate, 0 at top.
     */
    public int getY() {
        return fieldY;
    }

    /**
     * Get a shortcut for this intersection. Its meaning can be checked with
     * {@link #getPackedPosition(short)}, and restored to position with
     * {@link #getPackedPosition(short)}.
     */
    public short getPackedPosition() {
        return packed;
    }

    /**
     * Get a extra data shortcut for this intersection. Its meaning can be
     * checked with {@link #getPackedPosition(short)}, and restored to position
     * with {@link #getPackedPosition(short)}.
     * 
     * @param extra
     *            0..0xf
     */
    public short getPackedPosition(int extra) {
        // Extra must be 0..0xf, or it overflows the short.
        return (short) (getPackedPosition() | (extra << PACKED_EXTRA_SHIFT));
    }

    /**
     * Return true if this refers to a valid intersection on a board denoted by
     * conf.
     */
    public boolean isBoard(GameConf game) {
        if (isPass()) return false;
        return getX() >= 0 && getX() < game.getXSize() && getY() >= 0 && getY() < game.getYSize();
    }

    public boolean isBoard() {
        return !isPass();
    }

    /**
     * true if this is a pass.
     */
    public boolean isPass() {
        return fieldPass;
    }

    @Override
    public int hashCode() {
        // Pass hashes to -1; real positions give x+101*y.
        if (!fieldPass) return fieldX + 101 * fieldY;
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BoardPosition)) return false;
        BoardPosition bp = (BoardPosition) obj;
        return bp.fieldX == fieldX && bp.fieldY == fieldY && bp.fieldPass == fieldPass;
    }

    /**
     * Return true if transform applies to this, and gives a valid position
     * again for game size given by conf
     */
    public boolean canTransform(BoardTransform trans, GameConf conf) {
        return trans.canRotate(this, conf);
    }

    /**
     * Transform this using trans, considering boards with edge conf.
     * 
     * @param trans
     *            transformation.
     * 
     * @param conf
     *            positions use distance to edges for calculating new positions.
     * 
     * @return transformed position even for transform not possible in current
     *         board size. May be outside the board when square positions are
     *         transformed to rectangular board, then a rotation can make them
     *         outside the board. Check
     *         {@link #canTransform(BoardTransform, GameConf)} first, if in
     *         doubt.
     */
    public BoardPosition transform(BoardTransform trans, GameConf conf) {
        return trans.rotate(this, conf);
    }

    /**
     * like transform, but can break size limit
     */
    public BoardPosition transformNolimit(BoardTransform trans) {
        return trans.rotateNolimit(this);
    }

    /**
     * Return true when this is selected by area.
     */
    public boolean isSelectedWith(BoardArea area) {
        if (isPass()) return false;
        return area.isIncluded(fieldX, fieldY);
    }

    /** Return a readable coordinate for this position, "pass" for pass. */
    @Override
    public String toString() {
        if (fieldPass) return "pass";
        return Character.toString(SGFUtil.getX2SGF(getX())) + (getY() + 1);
    }

    /** shortcut to getSGFPositionNew, inverse */
    public String toSGFPos() {
        return sgfPos;
    }

    /**
     * Return GTP coordinate for this position. May be "pass" for pass.
     * 
     * @param conf
     *            conf need for board. Defines y-coordinate reference point.
     */
    public String toGtpPos(GameConf conf) {
        if (fieldPass) return "pass";
        int x = getX() + 'a';
        // Skips i, as in the parsing above.
        if (x >= 'i') x++;
        return (char) x + Integer.toString(conf.getYSize() - getY());
    }
}

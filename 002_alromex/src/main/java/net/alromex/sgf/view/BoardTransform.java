package net.alromex.sgf.view;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;

/**
 * One of the eight symmetries of a board: bit 0 mirrors x, bit 1 mirrors y, bit 2 swaps x and y
 * after the mirroring. Mirroring is relative to the edges of the board given.
 */
public class BoardTransform {
    /** Largest board a BoardPosition can address. */
    private static final int MAX_SIZE = 52;

    private final int code;

    public BoardTransform(int code) {
        // Only the low three bits count, so code 9 acts as code 1 and mirrors x only.
        this.code = code & 7;
    }

    /**
     * True when the result stays on a board of conf's size.
     */
    public boolean canRotate(BoardPosition pos, GameConf conf) {
        // A pass has no point, so it fits on every board.
        if (pos.isPass()) return true;
        return rotate(pos, conf).isBoard(conf);
    }

    public BoardPosition rotate(BoardPosition pos, GameConf conf) {
        return rotate(pos, conf.getXSize(), conf.getYSize());
    }

    /**
     * Like rotate, relative to the largest board.
     */
    public BoardPosition rotateNolimit(BoardPosition pos) {
        return rotate(pos, MAX_SIZE, MAX_SIZE);
    }

    private BoardPosition rotate(BoardPosition pos, int sx, int sy) {
        if (pos.isPass()) return pos;
        int x = pos.getX();
        int y = pos.getY();
        // Each axis is mirrored inside its own size. For example, code 5 on 19x19 sends (3,0) to
        // x=15, and the swap then gives (0,15).
        if ((code & 1) != 0) x = sx - 1 - x;
        if ((code & 2) != 0) y = sy - 1 - y;
        if ((code & 4) != 0) return BoardPosition.getPosition(y, x);
        return BoardPosition.getPosition(x, y);
    }
}

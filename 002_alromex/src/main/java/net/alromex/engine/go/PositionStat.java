package net.alromex.engine.go;

/**
 * @brief Statistics entry about position on board
 */
public class PositionStat {

    /**
     * position on board
     */
    public final int pos;

    /**
     * pos is a board index as used by the board classes.
     */
    PositionStat(int p) {
        pos = p;
    }
}

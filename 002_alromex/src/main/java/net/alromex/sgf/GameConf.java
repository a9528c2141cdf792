package net.alromex.sgf;

/**
 * Size of a game board. Positions are 0-based, y counted from the top.
 */
public interface GameConf {
    /**
     * Board width in points; BoardValue reads "tt" as a pass only when both sizes are at most 19.
     */
    int getXSize();

    int getYSize();
}

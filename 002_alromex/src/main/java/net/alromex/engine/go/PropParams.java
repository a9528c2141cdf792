package net.alromex.engine.go;

/**
 * @brief Default parameters for playout move generators
 */
public interface PropParams {

    /// should move make capture on last-move neighborhood
    public final static int PROB_CAPTURE = 0;
    /// play 3x3 pattern matches near last moves
    public final static int PROB_3X3 = 1;
    /// atari check on moves from capture and pattern generators
    public final static int PROB_SSAREJECT = 2;
    /// atari check on random moves
    public final static int PROB_RSAREJECT = 3;
    /// atari check on random moves forming groups of 8 or more stones
    public final static int PROB_RSAREJECT_LARGE = 4;
    /// reject filling potential eye
    public final static int PROB_EYEFILL_REJECT = 5;

    /// configuration key of float win offset
    public final static int CONF_FLOAT_WIN_OFFSET = 0;

    /**
     * Decide whether specified play style is applied
     * @param move play style
     * @return should play style be applied
     */
    boolean doProb(int move);

    /**
     * Load execution context parameter
     * @param key key of value to load
     * @return key value
     */
    int doConfig(int key);

    /**
     * Load execution context parameter
     * @param key key of value to load
     * @return key value
     */
    float doConfigFloat(int key);
}

package net.alromex.engine.go;

/**
 * Flags that select how thoroughly atari and capture-threat replies are checked during playouts.
 */
public class AtariCheckParams {
    // check all reply moves (best quality)
    protected final static AtariCheckParams fullCheck = new AtariCheckParams(true, true, false);
    // quick check of threats to capture next (up to 2 liberties), checking moves at edges and corners only
    protected final static AtariCheckParams edgeOnlyParams = new AtariCheckParams(true, true, true);

    /**
     * The three flags are fixed at construction, so the shared static instances cannot change
     * under concurrent playouts.
     */
    final boolean singleptOk;
    final boolean twolibTest;
    final boolean twolib_edgeonly;

    public AtariCheckParams(boolean single, boolean twolib, boolean edgeOnly) {
        singleptOk = single;
        twolibTest = twolib;
        twolib_edgeonly = edgeOnly;
    }
}

package net.alromex.sgf.search.engine;

import net.alromex.sgf.util.GameIdentity;

/**
 * A stored game as the search keeps it: its identity and its packed game info (may be null).
 */
public class PackedGame<R extends GameIdentity> {

    private final R identity;
    private final PackedGameInfo info;

    /**
     * Both are stored as given and not checked, so getInfo may return null.
     */
    public PackedGame(R identity, PackedGameInfo info) {
        this.identity = identity;
        this.info = info;
    }

    public R getIdentity() {
        return identity;
    }

    public PackedGameInfo getInfo() {
        return info;
    }
}

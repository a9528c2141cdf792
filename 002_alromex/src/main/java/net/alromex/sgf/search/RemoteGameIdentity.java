package net.alromex.sgf.search;

import net.alromex.sgf.util.GameIdentity;

/**
 * Identity of a game held by a remote search server: the uri there and the game number.
 */
public class RemoteGameIdentity extends GameIdentity {

    /**
     * Equals only another RemoteGameIdentity, never a GameData with the same uri and number.
     */
    public RemoteGameIdentity(String uri, int gameNro) {
        super(uri, gameNro);
    }
}

package net.alromex.sgf.util;

/**
 * Identifies a stored game by the uri of its file and its number in that file; identities of the
 * same kind with equal uri and number are equal.
 */
public abstract class GameIdentity {

    private final String uri;
    private final int gameNro;

    protected GameIdentity(String uri, int gameNro) {
        this.uri = uri;
        this.gameNro = gameNro;
    }

    public String getUriString() {
        return uri;
    }

    public int getGameNro() {
        return gameNro;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class match keeps a GameData and a RemoteGameIdentity with the same uri and
        // number unequal.
        if (obj == null || obj.getClass() != getClass()) return false;
        GameIdentity id = (GameIdentity) obj;
        return gameNro == id.gameNro && (uri == null ? id.uri == null : uri.equals(id.uri));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. A null uri hashes as 0.
        return (uri != null ? uri.hashCode() : 0) * 31 + gameNro;
    }
}

package net.alromex.sgf.util;

/**
 * The place of one game: the uri of its file and the game's number in that file.
 */
public class GameData extends GameIdentity {

    /**
     * Equal only to another GameData with the same uri and number.
     */
    public GameData(String uri, int gameNro) {
        super(uri, gameNro);
    }
}

package net.alromex.sgf;

import java.util.EventObject;

/**
 * A committed change of a game; the source is the game.
 */
public class GameChangeEvent extends EventObject {
    /**
     * The source is always a Game, so getGame's cast cannot fail.
     */
    public GameChangeEvent(Game g) {
        super(g);
    }

    public Game getGame() {
        return (Game) getSource();
    }
}

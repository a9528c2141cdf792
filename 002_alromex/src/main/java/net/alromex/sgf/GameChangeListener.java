package net.alromex.sgf;

import java.util.EventListener;

/**
 * Told after a committed edit changed a game.
 */
public interface GameChangeListener extends EventListener {
    /**
     * Called through Game.fireGameChanged from GameEditor.commit, after the moves were renumbered
     * and the game marked modified.
     */
    void gameModified(GameChangeEvent e);
}

package alromex.gui;

import net.alromex.sgf.Game;

/**
 * View of the game being edited; the wizards and operations it opens work on its game.
 */
public class GameView
{
    /**
     * Fixed for the view's life; wizards opened from it work on this game.
     */
    private final Game game;

    public GameView(Game game)
    {
        this.game = game;
    }

    public Game getGame()
    {
        return game;
    }
}

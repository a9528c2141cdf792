package net.alromex.engine;

import java.io.IOException;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;

/**
 * A regular Go computer playing engine. Session functions
 * here are meant for connecting GUI (controller) to engine.
 */
public interface EngineInterface {

    /**
     * Init engine by giving game info, including rules/komi and current board situation.
     *
     * @param game Current game
     * @throws IOException
     */
    void sessionInit(Game game) throws IOException;

    /**
     * Set the callback that receives engine notifications.
     * @param listener Callback
     */
    void setSessionListener(EngineSessionListener listener);

    /**
     * Close engine session, in a quiet manner. Callbacks not wanted anymore.
     */
    public void sessionStop();

    /**
     * Is engine currently idle?
     */
    boolean isEngineIdle();

    /**
     * Is engine idle or waiting for setup move request.
     * @return True when engine is idle or waiting for setup
     */
    boolean isEngineSetup();

    /**
     * Play a regular move on engine board.
     * @param color Color
     * @param pos Position
     * @param nro Move number
     * @throws IOException
     */
    void sessionSetMove(int color, BoardPosition pos, int nro) throws IOException;

    /**
     * Ask engine to generate a move. Engine reports its decision to the session listener.
     * @param color Color
     * @param nro Move number
     * @throws IOException
     */
    void sessionMoveRequest(int color, int nro) throws IOException;

    /**
     * Set a move and request the engine to generate the next move.
     * @param color Color
     * @param pos Position
     * @param nro Move number
     * @throws IOException
     */
    void sessionSetMoveRequest(int color, BoardPosition pos, int nro) throws IOException;

    /**
     * Ask engine to generate result.
     */
    void sessionResultRequest() throws IOException;

}

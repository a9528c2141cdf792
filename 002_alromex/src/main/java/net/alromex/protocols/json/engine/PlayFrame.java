package net.alromex.protocols.json.engine;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.protocols.json.basic.BoardObjectMsg;
import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.SGFReadError;

/**
 * Request sent to an engine to play: the game as SGF text, an optional move, and what to generate
 * or whether to count the result.
 */
public class PlayFrame extends ServerFrame {
    
    private String game;
    private BoardObjectMsg boardMove;

    private int generateColor;
    private int generateNro;

    private boolean countResult;

    /**
     * Get the value of game.
     *
     * @return the value of game
     */
    public Game getGame() {
        // A frame with no game returns null without trying to parse.
        if (game == null)
            return null;
        try {
            // Only the first game in the SGF text is used. Parse and IO errors are logged, and the
            // method then returns null.
            return new SGFFile(game).getGame(0);
        } catch (SGFReadError ex) {
            Logger.getLogger(PlayFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PlayFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Set the value of game.
     *
     * @param g game whose SGF is stored
     */
    public void setGame(Game g) {
        // Stores the SGF text rather than the Game object, so each call to getGame() parses a new
        // Game. g must not be null.
        this.game = g.getSGF();
    }

    /**
     * Get the value of generateColor.
     *
     * @return the value of generateColor
     */
    public int getGenerateColor() {
        return generateColor;
    }

    /**
     * Set the value of generateColor.
     *
     * @param generateColor new value of generateColor
     */
    public void setGenerateColor(int generateColor) {
        this.generateColor = generateColor;
    }

    /**
     * Get the value of generateNro.
     *
     * @return the value of generateNro
     */
    public int getGenerateNro() {
        return generateNro;
    }

    /**
     * Set the value of generateNro.
     *
     * @param generateNro new value of generateNro
     */
    public void setGenerateNro(int generateNro) {
        this.generateNro = generateNro;
    }

    public boolean isCountResult() {
        return countResult;
    }

    public void setCountResult(boolean countResult) {
        this.countResult = countResult;
    }

    public BoardMove getBoardMove() {
        // A frame with no move returns null. Otherwise a new BoardMove is built from the stored
        // message.
        if (boardMove == null)
            return null;
        return boardMove.getBoardMove();
    }

    public void setBoardMove(BoardMove move) {
        // move must not be null, since the BoardObjectMsg constructor reads from it.
        this.boardMove = new BoardObjectMsg(move);
    }
}

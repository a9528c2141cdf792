package net.alromex.engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.board.RuleSet;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.property.BoardObjectArray;
import net.alromex.sgf.property.GameRule;
import net.alromex.sgf.property.ValueInfo;
import net.alromex.sgf.property.ValueMove;
import net.alromex.sgf.property.ValueSetup;

/**
 * Common functions for engines (moves accepted, game state, event processing, and
 * more). Engines are given the moves in a single linear sequence. On their turns, they take in the
 * preceding moves until it is their turn to move again. For example, the following sequence shows
 * the interaction between the model and engine. (B is the engine and W the player.)<br/><code>
 * W B | Engine<br/>
 * W<br/>
 * W B W | Engine<br/>
 * W B<br/>
 * W B W B | Engine<br/>
 * W B W<br/>
 * W B W B W | Engine<br/></code>
 */
public abstract class AbstractEngine {

    /** True when engine needs to re-initialize. */
    protected boolean engineInitNeeded = false;

    /** Board start position (the SGF root). */
    protected GroupBoard startBoard;

    /** Board current position. Collect position history here. */
    protected GroupBoard board;

    /** Current komi, if used. */
    protected double currentKomi = 0.0;

    /** Current rule set. */
    protected RuleSet rules = RuleSet.GO_JAPANESE;

    /** Move number for last board move, to check consistency. */
    protected int lastMoveNro = 0;

    /** Engines color. */
    protected int engineColor;

    /** Listener that receives engine notifications. */
    private EngineSessionListener listener;

    /**
     * Initialize engine to current state of the given game.
     * @param game Game
     */
    protected abstract void initGameCurrentState(Game game);

    /**
     * Returns true when engine needs re-initialization (new game, handicap setup, etc).
     * When returned value is true, it would not make any sense to apply a small move on top of
     * the current board position.
     *
     * @return True when engine needs re-initialization
     */
    protected boolean initEngineNeeded() {
        return engineInitNeeded;
    }

    /**
     * Is board state of eng just one move ahead of this.
     * @param eng The other engine
     * @return True when this board state is one move behind
     */
    public boolean isOneAhead(AbstractEngine eng) {
        // The start positions are compared by move count only, so equal setup stone counts are
        // treated as equal setups; history is then checked move by move up to this engine's last
        // move.
        if (lastMoveNro + 1 == eng.lastMoveNro &&
                startBoard.moves == eng.startBoard.moves &&
                currentKomi == eng.currentKomi &&
                engineColor == eng.engineColor) {
            // Reached only when the other engine is exactly one move number ahead with the same
            // komi and color.
            return board.historyEquals(eng.board, startBoard.moves,
                    lastMoveNro);
        }
        return false;
    }

    /**
     * Return position of the last move on board.
     * @return Last move position
     */
    public BoardPosition getLastMovePos() {
        // Uses the board history, so a pass inserted by moveToBoard counts as the last move; on an
        // empty history the index is -1.
        return board.getHistoryPosition(board.moves - 1);
    }

    /**
     * Return color of the last move on board.
     * @return Last move color
     */
    public int getLastMoveColor() {
        return board.getHistoryColor(board.moves - 1);
    }

    /**
     * Is given move a new move to be added to board?
     *
     * @param color Moves color
     * @param pos Moves position
     * @param nro Move number for the move to be added
     * @return true if move should be added. false if it has already been added.
     * @throws IOException when move number is out of sync
     */
    protected boolean isNextMove(int color, BoardPosition pos, int nro) throws IOException {
        // A zero or negative number on either side disables the sync check, so the move is always
        // added.
        if (nro > 0 && lastMoveNro > 0) {
            // Repeating the last known number means the move is already on the board and is
            // skipped.
            if (lastMoveNro == nro) {
                return false;
            }
            // Any gap or step backwards, e.g. last 5 and new 7, throws instead of guessing the
            // missing moves.
            if (lastMoveNro + 1 != nro) {
                throw new IOException("move generation out-of-sync (isNextMove " + lastMoveNro + " " + nro + ")");
            }
        }
        return true;
    }

    /**
     * Make a move into the board, passing first if the color is not next to play.
     * @param col Moves color
     * @param pos Moves position
     */
    public void moveToBoard(int col, BoardPosition pos) {
        // Keeps colors alternating: a second move by the same color gets a pass before it, and
        // both advance the move counter.
        if (board.nextToPlay != col) {
            // Pass
            board.makeMove(BoardPosition.getPassPosition());
            lastMoveNro++;
        }
        board.makeMove(pos);
        lastMoveNro++;
    }

    /**
     * Move number was known to caller.
     * @param col Moves color
     * @param pos Moves position
     * @param nro Move number
     * @throws IOException when move number is out of sync
     */
    public void moveToBoard(int col, BoardPosition pos, int nro) throws IOException {
        if (isNextMove(col, pos, nro)) {
            moveToBoard(col, pos);
            // Overrides the counter increments made above, so an inserted pass does not shift the
            // caller's numbering.
            lastMoveNro = nro;
        }
    }

    /**
     * Clear engine state (initialize new game).
     * @param eColor Engines color
     */
    protected void clearState(int eColor) {
        engineColor = eColor;
        lastMoveNro = 0;
    }

    /**
     * Initialize info (komi, rules) from game info node.
     *
     * @param info GameInfo node
     */
    protected void initGameInfo(ValueInfo info) {
        // With info, komi is always taken from it but rules change only when the node names some;
        // without info both reset to defaults.
        if (info != null) {
            currentKomi = info.getKomi();
            GameRule gr = info.getRules();
            if (gr != null) {
                rules = RuleSet.getRuleSet(gr);
            }
        } else {
            rules = RuleSet.GO_JAPANESE;
            currentKomi = 0.0;
        }
    }

    /**
     * Set engine state to other engine state, using copies to make
     * separate state for engine.
     * @param eng The engine to be copied
     */
    public void setState(AbstractEngine eng) {
        // Any state copy forces a full engine re-initialization rather than an incremental move.
        engineInitNeeded = true;
        engineColor = eng.engineColor;
        lastMoveNro = eng.lastMoveNro;
        currentKomi = eng.currentKomi;
        rules = eng.rules;
        // Clean configuration from the other engine my creating new board
        board = new GroupBoard(eng.board);
        startBoard = new GroupBoard(eng.startBoard);
        board.copyBoard(eng.board);
        startBoard.copyBoard(eng.startBoard);
    }

    /**
     * Set engine state to current state of an old state board, by moving though history.
     * @param sPos Old position history
     * @param komi Komi
     */
    public void setState(GroupBoard sPos, Double komi) throws IOException {
        engineInitNeeded = true;
        // The engine is set to the color next to play in the old position.
        clearState(sPos.nextToPlay);
        initGameInfo(null);
        if (komi != null) {
            currentKomi = komi;
        }
        // Rules come from the old board, overriding the defaults just set by initGameInfo(null).
        rules = sPos.getRules();
        board = new GroupBoard(rules, sPos.getXSize(), sPos.getYSize());
        startBoard = new GroupBoard(rules, sPos.getXSize(), sPos.getYSize());
        for (int nro = 0; nro < sPos.moves; nro++) {
            int color = sPos.getHistoryColor(nro);
            BoardPosition pos = sPos.getHistoryPosition(nro);
            // Replays every move through moveToBoard, so a repeated color gets an extra pass here
            // as well.
            moveToBoard(color, pos);
        }
        // The whole replayed history becomes the start position.
        startBoard.copyBoard(board);
    }

    /**
     * Set engine state to the state of the SGF tree main line, by moving though history.
     * @param game SGF game
     * @param eColor Engines color
     */
    public void setState(Game game, int eColor) throws IOException {
        engineInitNeeded = true;
        clearState(eColor);
        ValueInfo info = game.getFirstGameinfo();
        initGameInfo(info);
        board = new GroupBoard(rules, game.getXSize(), game.getYSize());
        startBoard = new GroupBoard(rules, game.getXSize(), game.getYSize());
        boolean initDone = false;
        Variation root = game.getRoot();
        // Walks only the root variation, so the main line is followed and side variations are
        // ignored.
        for (int ct = 0; ct < root.getChildCount(); ct++) {
            Node n = root.getNodeAt(ct);
            // Only the first setup node before any move counts as the start position; later setup
            // nodes are skipped.
            if (!initDone) {
                ValueSetup vs = n.getValueSetup();
                if (vs != null) {
                    BoardObjectArray<BoardSetup> hc = vs.getMove();
                    for (BoardSetup bs : hc) {
                        moveToBoard(bs.getColor(), bs.getPosition());
                    }
                    // Setup stones do not count as numbered moves; they are placed through
                    // moveToBoard, so colors alternate with passes between them.
                    lastMoveNro = 0;
                    startBoard.copyBoard(board);
                    initDone = true;
                }
            }
            ValueMove vm = n.getValueMove();
            if (vm != null) {
                BoardMove bm = vm.getMove();
                if (bm != null) {
                    // Once a real move is seen, later setup nodes no longer reset the start board.
                    initDone = true;
                    int col = bm.getColor();
                    moveToBoard(col, bm.getPosition());
                }
            }
        }
        // Subclasses see the board already rebuilt from the main line.
        initGameCurrentState(game);
    }

    /**
     * Set listener that receives callbacks from engine. When engine can be moving
     * callbacks may come from a different thread.
     * @param sessionListener The callback listener
     */
    public void setSessionListener(EngineSessionListener sessionListener) {
        listener = sessionListener;
    }

    /**
     * Get engine session listener.
     * @return Listener
     */
    protected EngineSessionListener getListener() {
        return listener;
    }

    /**
     * Close an engine session and notify the listener.
     * @param code Exit status. Use default (0) when no problems are observed.
     */
    protected void close(int code) {
        // Copied to a local first so a concurrent setSessionListener cannot null it between the
        // check and the call.
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineClosed(code);
        }
    }

    /**
     * Notification from engine: "i will play here".
     * @param state Engine move info
     */
    public void computerPlay(EngineMoveInfo state) {
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineMove(state);
        }
    }

    /**
     * Send result to listener; example "W+1.6".
     * @param res Result text
     * @param deadList Dead blocks at end
     * @param sekiList Seki blocks
     */
    public void computerScore(String res, ArrayList<BoardPosition> deadList,
            ArrayList<BoardPosition> sekiList) {
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineScore(new EngineResultInfo(res, deadList, sekiList));
        }
    }

    /**
     * Send "engine resign" to listener.
     * @param color Engines color
     */
    public void computerResign(int color) {
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineResign(color);
        }
    }

    /**
     * Send unofficial, engine-specific notification to listener. Examples: UCT playout counts.
     * @param obj Engine-specific info object
     */
    public void computerOther(Object obj) {
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineOther(obj);
        }
    }

    /**
     * Notify listener that the engine session was closed.
     * @param code Code
     */
    public void computerSessionClosed(int code) {
        // A closed session means the engine must be fully initialized again before the next use.
        engineInitNeeded = true;
        EngineSessionListener lst = listener;
        if (lst != null) {
            lst.engineClosed(code);
        }
    }

    /**
     * Signal irregular color, log as Severe.
     * @param col Illegal color
     * @param next Next to play
     */
    protected void logIrregularColor(int col, int next) {
        getLogger().log(Level.SEVERE, "Irregular color {0} should be {1} (moves {2})", new Object[]{Integer.valueOf(col), Integer.valueOf(next), Integer.valueOf(board.moves)});
    }

    protected Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }
}

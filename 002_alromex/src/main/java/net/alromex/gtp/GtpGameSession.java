/*
 * Drives a game engine through a GtpChannel, turning session requests into GTP commands and adding
 * hints and legal-move lists to each engine move. startSession first stops any running session. It
 * then builds a runner from the adaptation and a channel on the runner's streams, with this
 * session as listener, and starts the reader. When the reader reports a closed channel, the
 * session is closed with the exit code, and the channel and runner are torn down.
 */
package net.alromex.gtp;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import net.alromex.engine.EngineInterface;
import net.alromex.engine.EngineMoveInfo;
import net.alromex.engine.MoveEstimate;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.board.BoardMove;

/**
 * Game session driving an engine over GTP.
 *
 */
public abstract class GtpGameSession extends AbstractGtpSession implements EngineInterface {

    protected String instanceId = "";
    private GtpRunner runner;
    private GtpChannel gc;

    @Override
    public GtpChannel getChannel() {
        return gc;
    }

    public void startSession(EngineAdaptation adaptation, Writer debugWriter) throws IOException {
        startSession(adaptation, debugWriter, (String) null);
    }

    public void startSession(EngineAdaptation adaptation, String debugFile) throws IOException {
        startSession(adaptation, null, debugFile);
    }

    public void startSession(EngineAdaptation adaptation, Writer debugWriter, String debugFile) throws IOException {
        sessionStop();
        this.adapt = adaptation;
        runner = adaptation.createRunner(debugWriter, debugFile, instanceId);
        gc = new GtpChannel(runner.getInputStream(), runner.getOutputStream(), this);
        gc.startChannel();

    }

    @Override
    public synchronized void sessionStop() {
        GtpChannel cc = getChannel();
        if (cc != null) {
            cc.stopChannel();
            gc = null;
        }
        if (runner != null) {
            runner.stopRunner();
            runner = null;
        }
    }

    @Override
    public boolean isEngineIdle() {
        // Idle means no channel, or no command still waiting for a reply.
        GtpChannel cc = getChannel();
        if (cc == null) {
            return true;
        }
        return cc.getPendingEvents() == 0;
    }

    /**
     * Stopping the session drops the channel and runner; close runs once, with the code readLoop
     * reports.
     */
    @Override
    public void gtpChannelClosed(int code) {
        close(code);
        sessionStop();
    }

    @Override
    public void gtpChannelEmpty() {
        // Ignore
    }

    @Override
    public boolean isEngineSetup() {
        return getChannel() != null;
    }

    @Override
    public void sessionSetMove(int color, BoardPosition pos, int nro) throws IOException {
        opponentMove(color, pos, nro);
    }

    @Override
    public void sessionMoveRequest(int color, int nro) throws IOException {
        sendGenmove(color, nro, true, true);
    }

    @Override
    public void sessionSetMoveRequest(int color, BoardPosition pos, int nro) throws IOException {
        // The engine is then asked to move for the other color as move nro + 1.
        sessionSetMove(color, pos, nro);
        sessionMoveRequest(SGFUtil.getAlternateColor(color), nro + 1);
    }

    @Override
    public void sessionResultRequest() throws IOException {
        sendResultRequest(null);
    }

    @Override
    public void computerPlay(EngineMoveInfo state) {
        BoardMove engineMove = state.move;
        if (engineMove == null) {
            return;
        }
        ArrayList<BoardPosition> pos = null;
        if (state.treeData != null) {
            // Hint for next moves max 3
            pos = new ArrayList<BoardPosition>(3);
            // Keeps up to three entries, taking treeData as sorted by visits, and stops at the
            // first entry below a sixth of the first one's visits: with 600, 150, 90 the cut is
            // 100, so two hints.
            int maxVisit = 0;
            // Assume sorted
            for (MoveEstimate e : state.treeData) {
                if (maxVisit == 0) {
                    maxVisit = e.visits;
                }
                if (e.visits < maxVisit / 6) {
                    break;
                }
                pos.add(e.pos);
                if (pos.size() >= 3) {
                    break;
                }
            }
        }
        state.hints = pos;

        // Set list of legal moves
        ArrayList<BoardPosition> legals = new ArrayList<BoardPosition>();
        for (int cx = 0; cx < board.getXSize(); cx++) {
            for (int cy = 0; cy < board.getYSize(); cy++) {
                if (board.getMoveColor(cx, cy) == 0) {
                    BoardPosition bp = BoardPosition.getPosition(cx, cy);
                    if (board.isLegalMove(bp)) {
                        legals.add(bp);
                    } else if (state.legal == null) { // First illegal move, start to list legal moves
                        state.legal = legals;
                    }
                }
            }
        }

        super.computerPlay(state);
    }
}

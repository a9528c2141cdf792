/*
 * Drives a GTP engine through GtpGameSession. The Adaptation tells the session where the engine
 * is, and the listener turns engine callbacks into queue entries. Main sends one request at a time
 * and blocks on the queue for the answer, so each request and its reply stay paired. Black moves
 * come from a fixed list and skip occupied points, the engine answers as white, and a score
 * request ends the game.
 */
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.alromex.engine.EngineMoveInfo;
import net.alromex.engine.EngineResultInfo;
import net.alromex.engine.EngineSessionListener;
import net.alromex.gtp.EngineAdaptation;
import net.alromex.gtp.GtpChannel;
import net.alromex.gtp.GtpGameSession;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;

/**
 * Plays black against GNU Go (white) on 9x9: a few fixed moves, printing each engine move, then
 * the final score.
 * <pre>
 * GtpGameExample [ENGINE_PATH]          process engine, default /usr/games/gnugo
 * GtpGameExample --socket HOST:PORT     through the launcher stand-in, stubs/GtpLauncherStub.java
 * </pre>
 */
public class GtpGameExample
{
    /** Where the engine is: a path for the process engine, host:port for the socket one. */
    static class Adaptation extends EngineAdaptation
    {
        /**
         * Returned both as the engine path and as the socket address, whichever the engine type
         * asks for. The instance id is not used.
         */
        private final String where;

        Adaptation(int nro, String where)
        {
            super(nro);
            this.where = where;
        }

        @Override
        protected String getEnginePath(String instanceId)
        {
            return where;
        }

        @Override
        protected String getEngineSocket()
        {
            return where;
        }
    }

    /** The engine plays white from the game's current position. */
    static class Session extends GtpGameSession
    {
        @Override
        public void sessionInit(Game game) throws java.io.IOException
        {
            // Colour 2 hands white to the engine, matching the black moves sent with colour 1.
            setState(game, 2);
        }

        boolean isFree(BoardPosition pos)
        {
            // Reads the session's board, where colour 0 means empty.
            return board.getMoveColor(pos.getX(), pos.getY()) == 0;
        }
    }

    public static void main(String[] args) throws Exception
    {
        boolean socket = args.length > 1 && args[0].equals("--socket");
        EngineAdaptation adapt = socket
                ? new Adaptation(EngineAdaptation.ENGINE_PACHI_SOCKET, args[1])
                : new Adaptation(EngineAdaptation.ENGINE_GNUGO, args.length > 0 ? args[0] : "/usr/games/gnugo");
        // Listener callbacks add to this queue and main takes from it, blocking until an answer
        // arrives.
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        Session session = new Session();
        session.setSessionListener(new EngineSessionListener() {
            public void engineMove(EngineMoveInfo m) { events.add(m); }
            public void engineScore(EngineResultInfo r) { events.add(r); }
            // A resignation arrives as a String, which the instanceof check below treats as not a
            // move.
            public void engineResign(int color) { events.add("resign"); }
            public void engineOther(Object obj) { }
            public void engineClosed(int exitStatus) { }
        });
        session.startSession(adapt, (Writer) null);
        session.sessionInit(new SGFFile("(;SZ[9]KM[6.5])").getGame(0));
        String[] mine = {"C3", "G7", "C7", "G3", "E5", "D4", "F6"};
        int nro = 1;
        // nro is the move number of the next black move: 1, 3, 5, 7. After the fourth move is
        // played it is 9, so at most four black moves are sent.
        for (int i = 0; i < mine.length && nro < 8; i++) {
            BoardPosition pos = GtpChannel.getPosition(mine[i]);
            // Points already taken are skipped without changing nro.
            if (!session.isFree(pos))
                continue;
            session.sessionSetMoveRequest(1, pos, nro);
            Object ev = events.take();
            if (!(ev instanceof EngineMoveInfo))
            {
                System.out.println("White resigns");
                break;
            }
            System.out.println("Black " + mine[i] + ", white " + GtpChannel.getPosition(((EngineMoveInfo) ev).move.getPosition()));
            nro += 2;
        }
        session.sessionResultRequest();
        // Assumes the next queued event is the score.
        EngineResultInfo res = (EngineResultInfo) events.take();
        StringBuilder dead = new StringBuilder();
        for (BoardPosition p : res.dead)
            dead.append(' ').append(GtpChannel.getPosition(p));
        System.out.println("Score " + res.res + ", dead stones:" + dead);
        session.sessionStop();
    }
}

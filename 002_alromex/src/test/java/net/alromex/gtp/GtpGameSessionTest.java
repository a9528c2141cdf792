/*
 * Plays short five-by-five games against GNU Go through GtpGameSession, once as a child process
 * and once over a socket opened by a launcher script. Engine callbacks land in a blocking queue
 * that the test thread drains, with a time limit. Also checks the setup commands sent for a game
 * without komi, and how a session ends when stopped and when the engine quits.
 */
package net.alromex.gtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import net.alromex.engine.EngineMoveInfo;
import net.alromex.engine.EngineResultInfo;
import net.alromex.engine.EngineSessionListener;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;

/** Games against GNU Go, as a process and through the launcher stand-in (stubs/). */
class GtpGameSessionTest {

    /**
     * The tests that start an engine run this binary.
     */
    static final String GNUGO = "/usr/games/gnugo";

    /**
     * Filled by listener callbacks from the engine side and drained by next() on the test thread.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /**
     * Each session acts as its own listener, so its events go straight to the queue.
     */
    class Session extends GtpGameSession implements EngineSessionListener {
        @Override
        public void sessionInit(Game game) throws IOException {
            // Colour 2 is what playAndAnswer expects the engine to play.
            setState(game, 2);
        }
        int colorAt(BoardPosition p) { return board.getMoveColor(p.getX(), p.getY()); }
        public void engineMove(EngineMoveInfo m) { events.add(m); }
        public void engineScore(EngineResultInfo r) { events.add(r); }
        public void engineResign(int color) { events.add("resign"); }
        public void engineOther(Object obj) { }
        public void engineClosed(int exitStatus) { events.add(exitStatus); }
    }

    /**
     * Waits up to 60 seconds; a missing event fails the test, so a hung engine does not block
     * forever.
     */
    Object next() throws InterruptedException {
        Object e = events.poll(60, TimeUnit.SECONDS);
        assertNotNull(e, "no engine event");
        return e;
    }

    /** Black plays at, then white (the engine) answers on a point that was free. */
    BoardPosition playAndAnswer(Session s, String at, int nro) throws Exception {
        s.sessionSetMoveRequest(1, GtpChannel.getPosition(at), nro);
        EngineMoveInfo m = (EngineMoveInfo) next();
        assertEquals(2, m.move.getColor());
        BoardPosition p = m.move.getPosition();
        assertEquals(2, s.colorAt(p));
        // GNU Go has no state or tree dump; through the socket it answers '?' to those reads
        assertNull(m.lastState);
        assertNull(m.hints);
        return p;
    }

    /**
     * Two exchanges use move numbers 1 and 3, leaving 2 and 4 for the engine. Then scoring must
     * give a result with dead and seki lists.
     */
    Session play(EngineAdaptation adapt) throws Exception {
        Session s = new Session();
        s.setSessionListener(s);
        s.startSession(adapt, (Writer) null);
        s.sessionInit(new SGFFile("(;SZ[5]KM[0.5])").getGame(0));
        BoardPosition w = playAndAnswer(s, "C3", 1);
        // The second black move avoids the point white just took.
        playAndAnswer(s, w.equals(GtpChannel.getPosition("B2")) ? "D4" : "B2", 3);
        s.sessionResultRequest();
        EngineResultInfo r = (EngineResultInfo) next();
        assertTrue(r.res.matches("[BW]\\+[0-9.]+"), r.res);
        assertNotNull(r.dead);
        assertNotNull(r.seki);
        return s;
    }

    /**
     * The same string serves as process path and socket address; the engine kind decides which one
     * is used.
     */
    static class Adaptation extends EngineAdaptation {
        final String where;
        Adaptation(int nro, String where) { super(nro); this.where = where; }
        protected String getEnginePath(String instanceId) { return where; }
        protected String getEngineSocket() { return where; }
    }

    @Test
    void zeroKomiIsSentAfterClearBoard() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        GtpChannel c = new GtpChannel(null, out, null);
        // The session's channel is replaced by one with no input that only records what is
        // written.
        Session s = new Session() {
            public GtpChannel getChannel() { return c; }
        };
        s.sessionInit(new SGFFile("(;SZ[5])").getGame(0));
        s.initEngineState();
        // KM is absent, so komi 0.0 is sent explicitly, after clear_board.
        assertEquals("1 boardsize 5\n2 clear_board\n3 komi 0.0\n", out.toString());
    }

    @Test
    void processGameAndStop() throws Exception {
        Session s = play(new Adaptation(EngineAdaptation.ENGINE_GNUGO, GNUGO));
        // Finds the gnugo child so the test can wait for it to exit after the stop.
        ProcessHandle engine = ProcessHandle.current().children()
                .filter(p -> p.info().command().orElse("").endsWith("gnugo")).findFirst().get();
        s.sessionStop();
        engine.onExit().get(10, TimeUnit.SECONDS);
        assertEquals(GtpChannel.EXIT_NORMAL, next());
    }

    @Test
    void socketGameAndEngineDeath() throws Exception {
        // Runs the launcher script with the running JVM's own java command, with arguments "0" and
        // the GNU Go path.
        Process stub = new ProcessBuilder(ProcessHandle.current().info().command().get(),
                "stubs/GtpLauncherStub.java", "0", GNUGO).start();
        try {
            // The first line the launcher prints carries the port after its first five characters.
            String port = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().substring(5);
            Session s = play(new Adaptation(EngineAdaptation.ENGINE_PACHI_SOCKET, "127.0.0.1:" + port));
            s.getChannel().sendAsyncronous(true, null, "quit");
            // Quitting the engine closes the connection, so the session ends with EXIT_EOF.
            assertEquals(GtpChannel.EXIT_EOF, next());
        } finally {
            // Destroyed in finally so the launcher does not outlive a failing test.
            stub.destroy();
        }
    }
}

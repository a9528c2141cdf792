/*
 * Runs a line-based GTP exchange with one engine over a pair of streams. Each outgoing command
 * gets the next sequence number and is added to the pending queue in the same locked step that
 * writes it, so queue order matches write order. A reader thread started by startChannel splits
 * input lines into tokens, gathers non-blank lines until a blank one, and parses them as one
 * Response. It pairs that Response with the head of the queue and hands it to the GtpListener. The
 * reader ends on end of stream, an I/O error or stopChannel, and reports this once through
 * gtpChannelClosed with an EXIT code.
 */
package net.alromex.gtp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.EngineSessionListener;
import net.alromex.sgf.BoardPosition;

/**
 * This class communicates with one game playing engine via GTP protocol.
 *
 */
public class GtpChannel {

    /**
     * Codes passed to gtpChannelClosed; a stop through stopChannel yields EXIT_NORMAL, since
     * readLoop records no error once shutdown is set.
     */
    public static final int EXIT_NORMAL = 0; // Shutdown
    public static final int EXIT_EOF = 1 << 16; // Unexpected EOF
    public static final int EXIT_FAILURE = 1 << 17;

    /**
     * Next sequence number, starting at 1; it is read and bumped only inside the pending lock in
     * sendAsyncronous.
     */
    protected int cmdNro = 1;
    protected OutputStream out;
    protected InputStream in;
    protected GtpListener listener;
    /** The pending commands */
    protected final ConcurrentLinkedQueue<Command> pending = new ConcurrentLinkedQueue<Command>();
    /**
     * Volatile because stopChannel sets it on a caller's thread while the reader thread checks it
     * before every byte and in its error handlers.
     */
    protected volatile boolean shutdown = false;
    protected Thread readThread;

    public class Command {

        private boolean sendSequence = true; // Send correct sequence numbers or not
        private EngineSessionListener listener;
        /**
         * Assigned by sendAsyncronous as the command is queued; readLoop compares it with the
         * number on the reply.
         */
        private int nro;
        private String name;
        private String par[];

        public Command(boolean sendSeq, EngineSessionListener listener, String name, String... par) {
            this.sendSequence = sendSeq;
            this.listener = listener;
            this.name = name;
            this.par = par;
        }

        public EngineSessionListener getListener() {
            return listener;
        }

        public boolean isSendSequence() {
            return sendSequence;
        }

        public String getCmd() {
            return name;
        }

        public String[] getPar() {
            return par;
        }

        /**
         * Skips null parameters and separates parts by single spaces: number 5, name play,
         * parameters b and D4 give 5 play b D4. The caller adds the newline.
         */
        public String getProtocolMessage() {
            StringBuilder sb = new StringBuilder();
            sb.append(nro);
            sb.append(" ");
            sb.append(name);
            for (String pp : par) {
                if (pp != null) {
                    sb.append(" ");
                    sb.append(pp);
                }
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return nro + " " + name;
        }
    }

    public static class Response {
        // "=" is success "?" for failure

        private char type;
        private int nro;
        private ArrayList<ArrayList<String>> result;
        private Command cmd;

        private Response() {
        }

        public Command getCommand() {
            return cmd;
        }

        static Response parse(ArrayList<ArrayList<String>> inData) {
            ArrayList<String> fline = inData.get(0);
            if (fline.isEmpty()) {
                return null;
            }
            String msgId = fline.get(0);
            Response r = new Response();
            r.type = msgId.charAt(0);
            String nroStr = msgId.substring(1);
            if (nroStr.charAt(nroStr.length() - 1) == ',') {
                nroStr = nroStr.substring(0, nroStr.length() - 1);
            }
            r.nro = Integer.parseInt(nroStr);
            r.result = inData;
            fline.remove(0);
            return r;
        }

        public char getType() {
            return type;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (ArrayList<String> ln : result) {
                for (String l : ln) {
                    sb.append(l);
                    sb.append(' ');
                }
                sb.append('\n');
            }
            return sb.toString();
        }

        public int getDataLines() {
            return result.size();
        }

        /**
         * Null when either index is past the end, or when the asked token is the line's last and
         * starts with #, which is how readLine stores a trailing comment; for the reply =1 D4,
         * getDataParam(0, 0) is D4.
         */
        public String getDataParam(int line, int pos) {
            if (line >= result.size()) {
                return null;
            }
            ArrayList<String> fields = result.get(line);
            if (pos >= fields.size()) {
                return null;
            }
            if (pos == (fields.size() - 1)) {
                if (fields.get(pos).charAt(0) == '#') {
                    return null;
                }
            }
            return fields.get(pos);
        }
    }

    public GtpChannel(InputStream input, OutputStream output, GtpListener gtpListener) {
        this.in = input;
        this.out = output;
        this.listener = gtpListener;
    }

    public void startChannel() {
        if (readThread != null) {
            return;
        }
        readThread = new Thread(new Runnable() {

            @Override
            public void run() {
                readLoop();
            }
        });
        readThread.start();
    }

    /**
     * Setting the flag makes the reader's next getChar throw, so readLoop ends without logging and
     * reports EXIT_NORMAL.
     */
    public void stopChannel() {
        shutdown = true;
        readThread.interrupt();
    }

    public int getPendingEvents() {
        return pending.size();
    }

    public static String getColorCoding(int color) {
        return (color == 1) ? "b" : "w";
    }

    /**
     * Inverse of getColorCoding, ignoring case; anything but b or w gives 0.
     */
    public static int getDecodeColor(String color) {
        if (color.equalsIgnoreCase("b")) {
            return 1;
        } else if (color.equalsIgnoreCase("w")) {
            return 2;
        } else {
            return 0;
        }
    }

    /** Parse GTP decoded position */
    public static BoardPosition getPosition(String txt) {
        if (txt.toLowerCase().equals("pass")) {
            return BoardPosition.getPassPosition();
        }
        // Columns skip the letter I, so later letters move back one: D4 gives x 3, y 3, and J10
        // gives x 8, y 9. A row part that is not a number gives null.
        char ch = Character.toLowerCase(txt.charAt(0));
        if (ch > 'i') {
            ch--; // No i
        }
        int x = ch - 'a';
        try {
            String yPart = txt.substring(1);
            int y = Integer.parseInt(yPart) - 1;
            return BoardPosition.getPosition(x, y);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Position to GTP notation */
    public static String getPosition(BoardPosition pos) {
        if (pos.isPass()) {
            return "pass";
        }
        // Column 8 would be I, so it and later columns move up one letter to J; x 3, y 3 gives D4.
        int ch = 'A' + pos.getX();
        if (ch >= 'I') {
            ch++;
        }
        return ((char) ch) + Integer.toString(pos.getY() + 1);
    }

    /**
     * Checking shutdown before each read makes a stop take effect on the next byte; end of stream
     * becomes EOFException, so callers can tell it apart from other I/O errors.
     */
    private int getChar(InputStream inStream) throws IOException {
        if (shutdown) {
            throw new IOException("Shutdown");
        }
        int ch = inStream.read();
        if (ch == -1) {
            throw new EOFException("EOF on game process");
        }
        return ch;
    }

    /** As getChar, but the end of stream ends a begun line as a newline would. */
    private int getLineChar(InputStream inStream, boolean begun) throws IOException {
        try {
            return getChar(inStream);
        } catch (EOFException ex) {
            if (!begun) {
                throw ex;
            }
            return '\n';
        }
    }

    /** Read one line */
    protected ArrayList<String> readLine(InputStream inStream) throws IOException {
        // Tokens split at spaces and tabs; other control characters such as carriage return are
        // dropped. A blank line gives an empty list, which readLoop treats as the end of a reply.
        ArrayList<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        while (true) {
            int ch = getLineChar(inStream, sb.length() > 0 || !res.isEmpty());
            // A comment runs to the newline and is kept as one last token that includes the # and
            // the newline.
            if (ch == '#') {
                if (sb.length() > 0) {
                    res.add(sb.toString());
                }
                sb.setLength(0);
                sb.append('#');
                do {
                    // End of stream counts as a line end here only if an earlier token was stored,
                    // so a line holding nothing but a comment cut off by end of stream throws
                    // EOFException.
                    ch = getLineChar(inStream, !res.isEmpty());
                    sb.append((char) ch);
                } while (ch != '\n');
                if (sb.length() > 0) {
                    res.add(sb.toString());
                }
                break;
            }
            if (ch > ' ') {
                sb.append((char) ch);
            } else {

                if (ch == '\t' || ch == ' ') {
                    if (sb.length() > 0) {
                        res.add(sb.toString());
                        sb.setLength(0);
                    }
                } else if (ch == '\n') {
                    if (sb.length() > 0) {
                        res.add(sb.toString());
                    }
                    break;
                }
            }
        }
        return res;
    }

    void readLoop() {
        int code = EXIT_NORMAL;
        try {
            while (true) {
                ArrayList<ArrayList<String>> inData = new ArrayList<ArrayList<String>>();
                while (true) {
                    ArrayList<String> line = readLine(in);
                    if (line.isEmpty()) {
                        if (inData.size() > 0) {
                            Response res = Response.parse(inData);
                            if (res == null) {
                                break;
                            }
                            // Replies are paired by position: the queue head is removed whatever
                            // the reply's number, and on a mismatch the reply is logged and
                            // dropped instead of reaching the listener.
                            Command cmd = pending.peek();
                            if (cmd == null) {
                                // No command and ponder=?
                                Logger.getLogger(GtpChannel.class.getName()).log(Level.SEVERE, "GTP: No command nor res {0}", res.nro);
                                break;
                            } else {
                                // Are we in sync
                                pending.remove();
                                if (res.nro != cmd.nro) {
                                    Logger.getLogger(GtpChannel.class.getName()).log(Level.SEVERE, "GTP: Out of sync: {0} {1} ", new Object[]{res.nro, cmd});
                                } else {
                                    res.cmd = cmd;
                                    listener.gtpComputerResponse(res);
                                }
                            }
                            // Also runs after a reply dropped for a mismatch, if the queue is now
                            // empty.
                            if (pending.isEmpty()) {
                                listener.gtpChannelEmpty();
                            }
                            break;
                        }
                    } else {
                        inData.add(line);
                    }
                }
            }
        } catch (EOFException ex) {
            // Only an unexpected end of stream gets EXIT_EOF; the return still runs the finally
            // block.
            if (!shutdown) {
                Logger.getLogger(GtpChannel.class.getName()).log(Level.SEVERE, null, ex);
                code = EXIT_EOF;
            }
            return;
        } catch (IOException ex) {
            if (!shutdown) {
                Logger.getLogger(GtpChannel.class.getName()).log(Level.SEVERE, null, ex);
                code = EXIT_FAILURE;
            }
        } finally {
            // The listener is told once: EXIT_EOF or EXIT_FAILURE on an error, else EXIT_NORMAL.
            shutdown = true;
            listener.gtpChannelClosed(code);
        }
    }

    public Command sendAsyncronous(boolean sendSeq, EngineSessionListener listener, final String n, final String... par) {
        Command cmd = new Command(sendSeq, listener, n, par);
        sendAsyncronous(cmd);
        return cmd;
    }

    public void sendAsyncronous(Command cmd) {
        try {
            // The lock makes numbering, queueing and writing one step, so concurrent senders
            // cannot let queue order drift from what the engine receives, which readLoop's pairing
            // needs. The flush runs after the lock is released.
            synchronized (pending) {
                pending.add(cmd);
                cmd.nro = cmdNro++;
                String txt = cmd.getProtocolMessage();
                out.write(txt.getBytes("UTF-8")); // Must be ANSI ?
                out.write('\n');
            }
            out.flush();
        } catch (IOException ex) {
            // The command never reached the engine, so no reply will take it off the queue.
            pending.remove(cmd);
            Logger.getLogger(GtpChannel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sends each non-comment line of a script as a command, the last one also without a newline.
     * readLine never returns null, so the loop ends only on the EOFException from end of stream.
     */
    public void sendAsyncronous(EngineSessionListener listener, InputStream inStream) {
        try {
            while (true) {
                ArrayList<String> line = readLine(inStream);
                if (line == null) {
                    break;
                }
                if (line.size() > 0) {
                    final String cmd = line.get(0);
                    // A line whose first token starts with # is skipped; the other tokens become
                    // parameters, and each line gets its own sequence number.
                    if (cmd.length() != 0 && cmd.charAt(0) != '#') {
                        line.remove(0);
                        if (line.isEmpty()) {
                            sendAsyncronous(true, listener, cmd);
                        } else {
                            String par[] = line.toArray(new String[line.size()]);
                            sendAsyncronous(true, listener, cmd, par);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Ignore EOF
        }
    }
}

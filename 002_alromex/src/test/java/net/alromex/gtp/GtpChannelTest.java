/*
 * Checks that GtpChannel numbers outgoing commands, pairs replies to their commands by id and
 * reports them in order to a GtpListener. After the replies it reports the channel as empty, then
 * closed at end of input. Commands can also be sent from a script stream.
 */
package net.alromex.gtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GtpChannelTest {

    /** Sends the commands, then reads the canned replies to their end; returns the callbacks. */
    static List<String> run(String replies, String... cmds) throws Exception {
        List<String> got = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each response is recorded as command name, reply type, data line count and text.
        GtpChannel c = new GtpChannel(new ByteArrayInputStream(replies.getBytes()), out, new GtpListener() {
            public void gtpComputerResponse(GtpChannel.Response r) {
                got.add(r.getCommand().getCmd() + ":" + r.getType() + r.getDataLines() + r.toString().trim());
            }
            public void gtpChannelEmpty() { got.add("empty"); }
            public void gtpChannelClosed(int code) { got.add("closed " + code); }
        });
        for (String cmd : cmds) {
            String[] w = cmd.split(" ");
            c.sendAsyncronous(true, null, w[0], java.util.Arrays.copyOfRange(w, 1, w.length));
        }
        // The output is captured before the channel starts, so it holds exactly what the sends
        // wrote.
        got.add(out.toString());
        c.startChannel();
        // Waits up to five seconds for the reader thread to reach end of input.
        c.readThread.join(5000);
        return got;
    }

    @Test
    void numbersCommandsAndMatchesRepliesInOrder() throws Exception {
        // Ids run 1 to 4. "=3" has two data lines. The reply "=9" matches no sent command and
        // yields no callback, so final_score stays unanswered before "empty" and the EOF close.
        assertEquals(List.of("1 boardsize 5\n2 genmove b\n3 list_commands\n4 final_score\n",
                "boardsize:=1", "genmove:?1illegal move", "list_commands:=2play \ngenmove", "empty",
                "closed " + GtpChannel.EXIT_EOF),
                run("=1\n\n?2 illegal move\n\n=3 play\ngenmove\n\n=9 W+3\n\n", "boardsize 5", "genmove b",
                        "list_commands", "final_score"));
    }

    @Test
    void scriptLastLineNeedsNoNewline() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a null input and listener the channel only writes. The script's last line has no
        // newline but is still sent as command 2.
        new GtpChannel(null, out, null).sendAsyncronous(null, new ByteArrayInputStream("boardsize 5\nclear_board".getBytes()));
        assertEquals("1 boardsize 5\n2 clear_board\n", out.toString());
    }
}

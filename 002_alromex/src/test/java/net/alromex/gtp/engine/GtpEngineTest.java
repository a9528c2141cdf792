/*
 * Runs a script through GtpEngine with the base processor. Checks reply ids, skipped comment and
 * blank lines, unknown commands, and that nothing after quit is read.
 */
package net.alromex.gtp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class GtpEngineTest {

    @Test
    void answersScriptAndStopsAtQuit() throws Exception {
        StringWriter out = new StringWriter();
        GtpEngine e = new GtpEngine(new StringReader(
                "1 protocol_version\n# comment\n\nname\n7 foo\nknown_command quit\nquit\nversion\n"),
                out, new GtpEngineProcessor());
        e.pollLoop();
        // "quit" gets an empty success, and "version" after it gets no reply at all.
        assertEquals("=1 2\n\n= HactarBot\n\n?7 Unknown command\n\n= true\n\n= \n\n", out.toString());
    }
}

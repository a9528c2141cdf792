/*
 * Checks that GtpProcessRunner passes the engine's standard error to the given writer, and that a
 * named debug file is not created by doing so.
 */
package net.alromex.gtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GtpProcessRunnerTest {

    @Test
    void engineErrorsGoToTheWriterEvenWithADebugFileNamed(@TempDir File dir) throws Exception {
        StringWriter w = new StringWriter();
        File f = new File(dir, "debug.txt");
        GtpProcessRunner r = new GtpProcessRunner(w, f);
        r.startRunner(new String[] {"sh", "-c", "echo engine says >&2"});
        // Polls up to 100 times 50 ms, five seconds in all, until a full line has arrived.
        for (int i = 0; i < 100 && !w.toString().endsWith("\n"); i++) {
            Thread.sleep(50);
        }
        r.stopRunner();
        assertEquals("engine says\n", w.toString());
        // The debug file was named but is not created.
        assertFalse(f.exists());
    }
}

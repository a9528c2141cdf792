/*
 * Starts the engine as a child process and exposes its standard input and output as the streams a
 * GtpChannel uses. A background thread copies each line of the process's error output to the debug
 * writer, flushing after every line. It closes that writer when the error stream ends or fails.
 * stopRunner closes the three process streams, destroys the process and interrupts that thread.
 */
package net.alromex.gtp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;

public class GtpProcessRunner extends GtpRunner {

    private Process proc;
    private Thread debugMsg;
    Writer debugOut;
    InputStream in;
    InputStream err;
    OutputStream out;

    /**
     * A debug file is used only when no writer is given. The file is opened in append mode.
     */
    public GtpProcessRunner(Writer debugWriter, File debugFile) throws IOException {
        if (debugWriter == null && debugFile != null) {
            debugOut = new BufferedWriter(new FileWriter(debugFile, true));
        } else {
            debugOut = debugWriter;
        }
    }

    public void startRunner(String[] cmdLine) throws IOException {
        // A second start does nothing while a process is held; stopRunner clears it.
        if (proc != null) {
            return;
        }
        Runtime rt = Runtime.getRuntime();
        proc = rt.exec(cmdLine);
        out = proc.getOutputStream();
        in = proc.getInputStream();
        err = proc.getErrorStream();
        debugMsg = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    BufferedReader stream = new BufferedReader(new InputStreamReader(err));
                    while (true) {
                        String line = stream.readLine();
                        if (line == null) {
                            break;
                        }
                        // With neither writer nor file given this is null, and error lines are
                        // read and discarded.
                        Writer db = debugOut;
                        if (db != null) {
                            db.write(line);
                            db.write("\n");
                            db.flush();
                        }
                    }
                } catch (IOException e) {
                    // Ignore
                } finally {
                    // This closes the writer even when the caller supplied it.
                    closeClosable(debugOut);
                }
            }
        });
        debugMsg.start();
    }

    @Override
    public void stopRunner() {
        if (proc != null) {
            closeClosable(in);
            closeClosable(out);
            closeClosable(err);
            proc.destroy();
            proc = null;
        }
        if (debugMsg != null) {
            debugMsg.interrupt();
        }
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }
}

package net.alromex.gtp;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transport to a GTP engine, a local process or a socket; GtpGameSession wraps its streams in a
 * GtpChannel.
 */
public abstract class GtpRunner {

    /** Ends the engine connection and frees its resources. */
    public abstract void stopRunner();

    /** Stream of the engine's replies. */
    public abstract InputStream getInputStream() throws IOException;

    /** Stream the commands are written to. */
    public abstract OutputStream getOutputStream() throws IOException;

    /** Closes quietly; null is allowed. */
    protected static void closeClosable(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // An IOException from close is dropped and the caller learns nothing of it; unchecked
            // exceptions still propagate.
            c.close();
        } catch (IOException e) {
            // Ignore
        }
    }
}

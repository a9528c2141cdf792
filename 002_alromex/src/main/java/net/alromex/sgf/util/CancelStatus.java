package net.alromex.sgf.util;

import java.io.Serializable;

import net.alromex.sgf.parser.SGFReadError;

/**
 * Cancellation flag shared between a reader and the user interface.
 */
public class CancelStatus implements Serializable {
    /**
     * volatile so a cancel from the interface thread is seen by the reading thread without
     * locking.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @throws SGFReadError SGF_READ_INTERRUPTED when cancelled
     */
    public void checkCancel() throws SGFReadError {
        if (cancelled) throw new SGFReadError(SGFReadError.SGF_READ_INTERRUPTED);
    }
}

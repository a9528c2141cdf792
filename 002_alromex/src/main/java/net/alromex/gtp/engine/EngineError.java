package net.alromex.gtp.engine;

/**
 * Checked failure of a command; GtpEngine turns its message into a "?" reply, or "Unknown error"
 * when the message is empty.
 */
public class EngineError extends Exception {
    /**
     * The message becomes the reply text.
     */
    public EngineError(String msg)
    {
        super(msg);
    }    
}

/*
 * Unchecked error for bad command arguments; its message becomes the failure reply.
 */
package net.alromex.gtp.engine;

public class GtpParameterError extends RuntimeException {

    public GtpParameterError(String msg) {
        super(msg);
    }
}

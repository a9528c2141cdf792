package net.alromex.gtp;

/**
 * Callbacks of the reader thread of a GtpChannel.
 */
public interface GtpListener {

    /** One reply, matched to the command it answers. */
    void gtpComputerResponse(GtpChannel.Response res);

    /** No command is pending any more. */
    void gtpChannelEmpty();

    /**
     * The reader ended, told once: GtpChannel.EXIT_EOF or EXIT_FAILURE on errors, else
     * GtpChannel.EXIT_NORMAL.
     */
    void gtpChannelClosed(int code);
}

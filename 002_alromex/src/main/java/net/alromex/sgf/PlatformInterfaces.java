package net.alromex.sgf;

/**
 * Callbacks from the SGF library to the host application, set with
 * {@link SGFUtil#setUiCallbacks(PlatformInterfaces)}.
 */
public interface PlatformInterfaces {
    /**
     * Localized text of an SGFReadError key; args may be null.
     */
    String getErrorMessageText(int key, Object[] args);
}

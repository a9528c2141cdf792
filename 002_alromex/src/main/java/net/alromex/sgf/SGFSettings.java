package net.alromex.sgf;

import java.util.Set;

/**
 * Global SGF reading preferences.
 */
public class SGFSettings {
    private static final SGFSettings settings = new SGFSettings();

    /**
     * Volatile, so a set made on one thread is seen by parsers on another; the set is kept as
     * given, not copied.
     */
    private volatile Set<String> ignorePropertySet;
    /**
     * True by default: files without CA get their character set guessed.
     */
    private volatile boolean autoCharacterSet = true;

    public static SGFSettings getSGFSettings() {
        return settings;
    }

    /**
     * @return SGF ids dropped while parsing, or null
     */
    public Set<String> getIgnorePropertySet() {
        return ignorePropertySet;
    }

    public void setIgnorePropertySet(Set<String> ids) {
        ignorePropertySet = ids;
    }

    /**
     * @return true when the character set of a file without CA is guessed
     */
    public boolean isAutoCharacterSet() {
        return autoCharacterSet;
    }

    public void setAutoCharacterSet(boolean auto) {
        autoCharacterSet = auto;
    }
}

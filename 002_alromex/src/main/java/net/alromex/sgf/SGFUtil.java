package net.alromex.sgf;

/**
 * Static utilities and global hooks of the SGF library.
 */
public class SGFUtil {
    private static final String VERSION = "1.0";

    private static volatile PlatformInterfaces uiCallbacks;

    private SGFUtil() {
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Callbacks of the host application, null when none were set.
     */
    public static PlatformInterfaces getUiCallbacks() {
        return uiCallbacks;
    }

    public static void setUiCallbacks(PlatformInterfaces callbacks) {
        uiCallbacks = callbacks;
    }

    /**
     * Coordinate 0..51 to SGF letter 'a'..'z', 'A'..'Z'.
     */
    public static char getX2SGF(int x) {
        // 0..25 gives 'a'..'z', 26..51 gives 'A'..'Z'; for example 27 gives 'B'.
        if (x < 26) return (char) ('a' + x);
        return (char) ('A' + x - 26);
    }

    /**
     * SGF letter to coordinate, inverse of getX2SGF; -1 for any other char.
     */
    public static int getSGF2X(char c) {
        if (c >= 'a' && c <= 'z') return c - 'a';
        // For example 'B' gives 27.
        if (c >= 'A' && c <= 'Z') return c - 'A' + 26;
        return -1;
    }

    /**
     * 1 (black) gives 2 (white) and back; anything else gives 0.
     */
    public static int getAlternateColor(int color) {
        switch (color) {
        case 1:
            return 2;
        case 2:
            return 1;
        default:
            return 0;
        }
    }

    /**
     * Extension of a file name without the dot, null if there is none.
     */
    public static String getExtension(String name) {
        if (name == null) return null;
        // A dot before the last slash or backslash belongs to a directory, not the file name.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        // "dir.d/file" and "name." give null; ".rc" gives "rc".
        if (dot <= slash || dot == name.length() - 1) return null;
        return name.substring(dot + 1);
    }

    public static void printLog(String msg) {
        // Goes to System.err only.
        System.err.println(msg);
    }

    /**
     * Logs an internal error without throwing.
     */
    public static void logInternal(String where, Throwable err) {
        System.err.println("Internal error: " + where);
        if (err != null) err.printStackTrace(System.err);
    }
}

package net.alromex.sgf;

import net.alromex.sgf.parser.GameIOConfig;

/**
 * Game I/O configuration plus the file header read from the root (FF, AP).
 */
public class SGFConfig extends GameIOConfig {
    /**
     * FF value from the root.
     */
    private int fileFormat;
    private String applicationName;
    private String applicationVersion;

    public SGFConfig() {
    }

    public void setFileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
    }

    /**
     * AP name and version as read from the root.
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
}

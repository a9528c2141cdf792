/*
 * Holds a font setting as family, style and size, and builds the matching AWT font when asked.
 */
package alromex.gui.setting;

import java.awt.Font;

/**
 * A font setting: family, style and size.
 */
public class FontInfo
{
    private final String family;
    private final int style;
    private final float size;

    public FontInfo(String family, int style, float size)
    {
        this.family = family;
        this.style = style;
        this.size = size;
    }

    public Font getFont()
    {
        // The Font constructor takes only an int size, so the font is made at size 1 and
        // deriveFont sets the float size, which may be fractional.
        return new Font(family, style, 1).deriveFont(size);
    }
}

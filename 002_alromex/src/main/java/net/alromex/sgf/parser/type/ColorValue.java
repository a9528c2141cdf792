/*
 * Parses a colour from its first letter, ignoring case and outer spaces, and writes it back as one
 * canonical letter.
 */
package net.alromex.sgf.parser.type;

import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;

/**
 * Colour value (type 0x40): "B" is 1, "W" is 2, anything else 0.
 */
public class ColorValue extends ElementaryValue {
	private final int color;

	public ColorValue(String text) {
		String t = text.trim().toUpperCase();
		// For example " white" gives 2 and "x" gives 0, written back as "".
		color = t.startsWith("B") ? 1 : (t.startsWith("W") ? 2 : 0);
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public String getString() {
		return getSGFString(null);
	}

	@Override
	public String getSGFString(GameIOConfig conf) {
		return color == 1 ? "B" : (color == 2 ? "W" : "");
	}
}

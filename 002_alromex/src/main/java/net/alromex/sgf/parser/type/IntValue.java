/*
 * Holds one whole number read from SGF text or set by the program, and gives it back as an int and
 * as decimal text. Text is trimmed and must not be null.
 */
package net.alromex.sgf.parser.type;

import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;

/**
 * Number value (type 0x1). Text that is not a number reads as 0.
 */
public class IntValue extends ElementaryValue {
	private final int value;

	public IntValue(String text) {
		int v = 0;
		try {
			v = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			try {
				// If whole-number parsing fails, a decimal form is read and cut toward zero, so
				// "3.7" gives 3 and "-2.9" gives -2. Java's cast turns NaN into 0 and a value too
				// large into Integer.MAX_VALUE.
				v = (int) Double.parseDouble(text.trim());
			} catch (NumberFormatException e1) {
			}
		}
		value = v;
	}

	public IntValue(int value) {
		this.value = value;
	}

	@Override
	public int getInt() {
		return value;
	}

	@Override
	public String getString() {
		return Integer.toString(value);
	}

	@Override
	public String getSGFString(GameIOConfig conf) {
		return Integer.toString(value);
	}
}

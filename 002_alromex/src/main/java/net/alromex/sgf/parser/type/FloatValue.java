package net.alromex.sgf.parser.type;

import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;

/**
 * Real value (type 0x2). Text that is not a number reads as 0 and is written back as read.
 */
public class FloatValue extends ElementaryValue {
	private final String text;
	private final double value;

	public FloatValue(String text) {
		this.text = text.trim();
		double v = 0;
		try {
			// The trimmed text is parsed; "6.5" gives 6.5, "abc" keeps 0.
			v = Double.parseDouble(this.text);
		} catch (NumberFormatException e) {
		}
		value = v;
	}

	@Override
	public double getFloat() {
		return value;
	}

	@Override
	public int getInt() {
		// Truncates toward zero: 6.5 gives 6, -0.5 gives 0.
		return (int) value;
	}

	@Override
	public String getString() {
		return text;
	}

	@Override
	public String getSGFString(GameIOConfig conf) {
		// The text as read is written, not the parsed number, so "abc" stays "abc".
		return quoteString(text);
	}
}

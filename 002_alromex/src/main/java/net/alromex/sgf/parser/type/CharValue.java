package net.alromex.sgf.parser.type;

/**
 * Simple text value (type 0x4), such as the character set name of CA.
 */
public class CharValue extends StringValue {
	public CharValue(String text) {
		// Text handling is StringValue's.
		super(text);
	}
}

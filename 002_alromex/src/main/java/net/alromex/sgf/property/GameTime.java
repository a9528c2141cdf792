package net.alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SGF TM value: main thinking time in seconds, like "300" or "1800.5". Text after the number is
 * kept as the comment.
 */
public class GameTime extends SGFValue {

	private static final Pattern tp=Pattern.compile("[0-9]+(?:\\.[0-9]+)?");

	/** Seconds, or -1 when the text did not start with a number. */
	private final double seconds;

	public GameTime(String sgfValue) {
		sgfValue=sgfValue.trim();
		Matcher m=tp.matcher(sgfValue);
		if (m.lookingAt()) {
			// For example, "1800.5 each" gives 1800.5 and comment "each".
			seconds=Double.parseDouble(m.group());
			comment=sgfValue.substring(m.end()).trim();
		} else {
			seconds=-1;
			comment=sgfValue;
		}
	}

	@Override
	public String getSgfString() {
		// Without a number, only the text is written.
		if (seconds<0) return comment;
		// Whole seconds are written without a fraction.
		String s=seconds==Math.rint(seconds)?Long.toString((long) seconds):Double.toString(seconds);
		return withComment(s);
	}
}

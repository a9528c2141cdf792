package net.alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SGF OT value. Byo-yomi "5x30 byo-yomi" (periods x seconds) and Canadian "25/600 Canadian"
 * (stones / seconds) are parsed; the system name and any other text stay in the comment.
 */
public class GameOverTime extends SGFValue {

	/**
	 * Spaces around the separator are allowed on input and dropped on output.
	 */
	private static final Pattern op=Pattern.compile("([0-9]+) *([x/]) *([0-9]+)",Pattern.CASE_INSENSITIVE);

	/** Periods (byo-yomi) or stones (Canadian); -1 when the text did not start with them. */
	private final int count;
	/** 'x' for periods of byo-yomi, '/' for Canadian stones per period. */
	private final char kind;
	private final int seconds;

	public GameOverTime(String sgfValue) {
		sgfValue=sgfValue.trim();
		Matcher m=op.matcher(sgfValue);
		if (m.lookingAt()) {
			// A number beyond int range throws NumberFormatException.
			count=Integer.parseInt(m.group(1));
			// Lower-cased so that "5X30" is written back as "5x30".
			kind=Character.toLowerCase(m.group(2).charAt(0));
			seconds=Integer.parseInt(m.group(3));
			// For example, "5x30 byo-yomi" gives count 5, kind 'x', seconds 30, comment
			// "byo-yomi".
			comment=sgfValue.substring(m.end()).trim();
		} else {
			count=-1;
			kind='x';
			seconds=0;
			comment=sgfValue;
		}
	}

	@Override
	public String getSgfString() {
		return withComment(count<0?"":count+""+kind+seconds);
	}
}

package net.alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SGF RE value: "B+R", "W+3.5", "B+T", "W+F", "B+" (win without margin), "0" or "Draw", "Void"
 * (no result) and "?" (unknown). Long forms like "W+Resign" are written back short.
 */
public class GameResult extends SGFValue {

	/**
	 * Group 1 is the winner, 2 the margin, 3 a draw, 4 void, 5 unknown.
	 */
	private static final Pattern rp=Pattern.compile(
			"(?:([BW])\\+(R(?:esign)?|T(?:ime)?|F(?:orfeit)?|[0-9]+(?:\\.[0-9]+)?)?|(0|Draw|Jigo)|(Void)|(\\?))",
			Pattern.CASE_INSENSITIVE);

	/** Parsed part in its short SGF form, "" when the text did not start with a result. */
	private final String result;
	private final boolean decided;

	public GameResult(String sgfValue) {
		sgfValue=sgfValue.trim();
		Matcher m=rp.matcher(sgfValue);
		if (m.lookingAt()) {
			if (m.group(1)!=null) {
				// "B+" without a margin keeps an empty margin and is written back as "B+".
				String margin=m.group(2)==null?"":m.group(2);
				// Resign, Time and Forfeit are written by their first letter.
				if (margin.length()>0 && Character.isLetter(margin.charAt(0))) {
					margin=margin.substring(0,1).toUpperCase();
				}
				// Case is normalised: "w+resign" becomes "W+R".
				result=m.group(1).toUpperCase()+"+"+margin;
			} else if (m.group(3)!=null) {
				// "Draw" and "Jigo" are both written as "0".
				result="0";
			} else {
				result=m.group(4)!=null?"Void":"?";
			}
			// Only a win or a draw decides the game; "Void" and "?" do not.
			decided=m.group(1)!=null || m.group(3)!=null;
			// For example, "W+3.5 by count" gives result "W+3.5" and comment "by count".
			comment=sgfValue.substring(m.end()).trim();
		} else {
			result="";
			decided=false;
			comment=sgfValue;
		}
	}

	/**
	 * True for a win of either colour or a draw.
	 */
	public boolean hasResult() {
		return decided;
	}

	@Override
	public String getSgfString() {
		return withComment(result);
	}

	@Override
	public String toString() {
		return getSgfString();
	}
}

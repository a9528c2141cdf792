package net.alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SGF RU value. Known rule names (any case, at the start of the text) give a rule number and are
 * written back in their SGF form; other text is kept as it is with rule number RULE_OTHER.
 * Atari-go is written as "Atari-go N", N being the number of captures that ends the game.
 */
public class GameRule extends SGFValue {

	public static final int RULE_OTHER=0;
	public static final int RULE_AGA=1;
	public static final int RULE_CHINESE=2;
	/** Territory scoring. */
	public static final int RULE_JAPANESE=3;
	public static final int RULE_NZ=4;
	public static final int RULE_GOE=5;
	public static final int RULE_ATARIGO=6;

	/** SGF text of each rule number. */
	private static final String[] names={"","AGA","Chinese","Japanese","NZ","GOE","Atari-go"};

	/** Group n matches rule number n; group 7 is the atari-go capture count. */
	private static final Pattern rp=Pattern.compile(
			"(?:(AGA)|(Chinese|CN)|(Japanese|JP)|(New[ _]Zealand|NZ)|(GOE|Ing)|(Atari[- ]?go) *([0-9]+)?)\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Must follow names and rp, since static fields initialise in textual order. Gives rule 3 with
	 * an empty comment.
	 */
	public static final GameRule RULE_DEFAULT=new GameRule(names[RULE_JAPANESE]);

	private final int ruleNro;
	private final int atarigoCapture;

	public GameRule(String sgfValue) {
		sgfValue=sgfValue.trim();
		Matcher m=rp.matcher(sgfValue);
		int r=RULE_OTHER;
		int c=0;
		if (m.lookingAt()) {
			// lookingAt matched, so one of groups 1..6 is set and the loop ends by 6. The group
			// number is the rule number.
			for (r=RULE_AGA; m.group(r)==null; r++)
				;
			if (r==RULE_ATARIGO) {
				// Without a count the first capture ends the game.
				c=m.group(7)==null?1:Integer.parseInt(m.group(7));
			}
			// The \b keeps "JPX" from reading as JP. For example, "CN komi 7.5" gives rule 2 and
			// is written back "Chinese komi 7.5".
			comment=sgfValue.substring(m.end()).trim();
		} else {
			// Unrecognised text is kept whole under RULE_OTHER, whose name "" writes only the
			// comment.
			comment=sgfValue;
		}
		ruleNro=r;
		atarigoCapture=c;
	}

	/**
	 * The comment stays "".
	 */
	private GameRule(int captures) {
		ruleNro=RULE_ATARIGO;
		atarigoCapture=captures;
	}

	/**
	 * Atari-go where the game ends after the given number of captures.
	 */
	public static GameRule createAtarigo(int captures) {
		return new GameRule(captures);
	}

	public int getRuleNro() {
		return ruleNro;
	}

	public boolean isAtarigo() {
		return ruleNro==RULE_ATARIGO;
	}

	/**
	 * @return captures that end an atari-go game, 0 for other rules
	 */
	public int getAtarigoCapture() {
		return atarigoCapture;
	}

	@Override
	public String getSgfString() {
		// Atari-go is always written with its count, so a bare "Atarigo" comes back as "Atari-go
		// 1".
		return withComment(isAtarigo()?names[ruleNro]+" "+atarigoCapture:names[ruleNro]);
	}

	@Override
	public String toString() {
		return getSgfString();
	}
}

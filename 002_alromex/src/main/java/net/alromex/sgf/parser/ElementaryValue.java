/*
 * Holds one SGF value behind typed getters that, as defined here, fail an assertion when
 * assertions are enabled and otherwise return null, zero or false. Only a subclass that overrides
 * a getter gives a real value. The static helpers convert text between its stored form and its SGF
 * form, using backslash escapes.
 */
package net.alromex.sgf.parser;

import net.alromex.sgf.Game;

public class ElementaryValue implements PropertyConstants {
	/**
	 * The five characters quoteString escapes with a backslash: both brackets, semicolon,
	 * backslash and colon.
	 */
	static final String quoteStr = "[];\\:";

	public boolean isBoard(Game g) {
		return false;
	}

	public String getChar() {
		assert false;
		return null;
	}

	public int getColor() {
		assert false;
		return 0;
	}

	public double getFloat() {
		assert false;
		return 0;
	}

	public int getInt() {
		assert false;
		return 0;
	}

	public int getLocationX() {
		assert false;
		return 0;
	}

	public int getLocationY() {
		assert false;
		return 0;
	}

	public String getString() {
		assert false;
		return null;
	}

	public boolean isPass() {
		return false;
	}

	protected static String quoteString(String val) {
		if (val == null || val.length() == 0)
			return "";
		boolean quoted = false;
		// A first scan looks for any character that needs escaping, so input without one comes
		// back as the same instance and nothing is copied.
		for (int ct = 0; ct < val.length(); ct++)
			if (quoteStr.indexOf(val.charAt(ct)) >= 0) {
				quoted = true;
				break;
			}
		if (!quoted)
			return val;
		StringBuilder res = new StringBuilder(val.length() + 10);
		for (int ct = 0; ct < val.length(); ct++) {
			char ch = val.charAt(ct);
			int qchar = quoteStr.indexOf(ch);
			if (qchar >= 0)
				res.append('\\');
			res.append(ch);
		}
		return res.toString();
	}

	/**
	 * Drops each backslash and keeps the character after it literally. For example "a\]b" gives
	 * "a]b" and "\\" gives one backslash. A trailing lone backslash is dropped.
	 */
	public static String unquoteString(String val) {
		StringBuilder sb = null;
		boolean quote = false;
		for (int ct = 0; ct < val.length(); ct++) {
			char ch = val.charAt(ct);
			if (quote) {
				quote = false;
				sb.append(ch);
			} else if (ch == '\\') {
				quote = true;
				if (sb == null) {
					// The builder is only created at the first backslash, and it copies the text
					// before it.
					sb = new StringBuilder(val.length());
					if (ct > 0) {
						sb.append(val.substring(0, ct));
					}

				}
			} else if (sb != null) {
				sb.append(ch);
			}
		}
		if (sb == null)
			return val;
		return sb.toString();
	}

	public String testInputConversion(GameIOConfig conf) {
		return "";
	}

	public void doInputConversion(Game g) {

	}

	public boolean isType(int type) {
		assert false;
		return false;
	}

	public String getSGFString(GameIOConfig conf) {
		assert false;
		return null;
	}
}

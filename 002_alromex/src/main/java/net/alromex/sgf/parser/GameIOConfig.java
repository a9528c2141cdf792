package net.alromex.sgf.parser;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

/**
 * Character set used to decode and encode the text of a game.
 */
public class GameIOConfig implements Serializable {
	private String characterSet;

	public GameIOConfig() {
	}

	public String getCharacterSet() {
		return characterSet;
	}

	public void setCharacterSet(String cs) {
		characterSet = cs;
	}

	/**
	 * @return true when the name is a legal charset name.
	 */
	public boolean isValidCharacterSet() {
		// Null and "" are not names.
		if (characterSet == null || characterSet.length() == 0)
			return false;
		try {
			// Only the name check matters: an illegal name throws, and a legal but unsupported one
			// still gives true.
			Charset.isSupported(characterSet);
			return true;
		} catch (IllegalCharsetNameException e) {
			return false;
		}
	}

	/**
	 * @return true when this JVM supports the charset.
	 */
	public boolean canDecode() {
		return getCharset() != null;
	}

	/**
	 * @return the charset, or null when it is not set or not supported.
	 */
	public Charset getCharset() {
		if (!isValidCharacterSet())
			return null;
		try {
			// UnsupportedCharsetException is an IllegalArgumentException, so an unsupported
			// charset gives null here.
			return Charset.forName(characterSet);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

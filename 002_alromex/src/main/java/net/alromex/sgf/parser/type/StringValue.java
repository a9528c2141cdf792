package net.alromex.sgf.parser.type;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import net.alromex.sgf.Game;
import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;

/**
 * Text value (type 0x8). A parsed value holds the raw text of the file, escapes included, with one
 * char per byte, until doInputConversion removes the escapes and decodes it with the game's
 * character set. A value made by the program holds plain text; getSGFString encodes and escapes
 * it.
 */
public class StringValue extends ElementaryValue {
	private String text;

	public StringValue(String text) {
		this.text = text == null ? "" : text;
	}

	@Override
	public String getString() {
		return text;
	}

	@Override
	public String testInputConversion(GameIOConfig conf) {
		Charset cs = conf.getCharset();
		if (cs == null)
			return null;
		// Strict: returns null when there is no charset or the bytes do not decode, so a caller
		// can reject the charset.
		return decode(unquoteString(text), cs, true);
	}

	@Override
	public void doInputConversion(Game g) {
		String s = unquoteString(text);
		Charset cs = g.getConfig().getCharset();
		// Without a charset, the unescaped text keeps one char per byte. If decoding fails, the
		// unescaped text is kept.
		text = cs == null ? s : decode(s, cs, false);
	}

	@Override
	public String getSGFString(GameIOConfig conf) {
		Charset cs = conf == null ? null : conf.getCharset();
		if (cs == null)
			return quoteString(text);
		// Encoding turns the text into bytes, and each byte becomes one char 0..255, the same form
		// the parser produces. quoteString then sees only such chars.
		ByteBuffer bb = cs.encode(text);
		StringBuilder sb = new StringBuilder(bb.remaining());
		while (bb.hasRemaining())
			sb.append((char) (bb.get() & 0xff));
		return quoteString(sb.toString());
	}

	/**
	 * Decodes chars that stand for bytes. Text holding chars above 255 is already decoded and
	 * returned as it is; undecodable bytes give null when strict, else the text unchanged.
	 */
	private static String decode(String s, Charset cs, boolean strict) {
		byte[] raw = new byte[s.length()];
		for (int ct = 0; ct < s.length(); ct++) {
			char ch = s.charAt(ct);
			// A char above 255 cannot stand for a byte, so the text was decoded already.
			if (ch > 255)
				return s;
			raw[ct] = (byte) ch;
		}
		try {
			// Bad or unmappable bytes throw here instead of being replaced, which lets the strict
			// test fail.
			CharBuffer cb = cs.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(raw));
			return cb.toString();
		} catch (CharacterCodingException e) {
			return strict ? null : s;
		}
	}
}

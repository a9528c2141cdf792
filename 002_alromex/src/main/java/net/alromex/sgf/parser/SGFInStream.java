package net.alromex.sgf.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reader over raw SGF bytes: each byte becomes one char 0..255, so text is decoded later with
 * the game's character set.
 */
public class SGFInStream extends Reader {
	private final InputStream in;

	public SGFInStream(InputStream in) {
		this.in = in;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		byte[] buf = new byte[len];
		// May read fewer than len bytes; -1 at end of input skips the loop and is passed on.
		int n = in.read(buf, 0, len);
		// The 0xff mask stops sign extension: byte 0xE9 gives char 233, not 65513.
		for (int ct = 0; ct < n; ct++)
			cbuf[off + ct] = (char) (buf[ct] & 0xff);
		return n;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}

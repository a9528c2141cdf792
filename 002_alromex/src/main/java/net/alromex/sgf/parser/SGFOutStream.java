package net.alromex.sgf.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writer of SGF text whose chars stand for bytes (text is encoded by the values themselves);
 * the inverse of SGFInStream.
 */
public class SGFOutStream extends Writer {
	private final OutputStream out;

	public SGFOutStream(OutputStream out) {
		this.out = out;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		byte[] buf = new byte[len];
		for (int ct = 0; ct < len; ct++)
			buf[ct] = (byte) cbuf[off + ct];
		out.write(buf);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}

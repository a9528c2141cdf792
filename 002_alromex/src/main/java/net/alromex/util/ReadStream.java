/*
 * Static helpers that read a byte stream or character reader to its end, or read or write a whole
 * file as text. Input is taken one unit at a time into a growing buffer, and an EOFException ends
 * reading the same way a negative result does.
 */
package net.alromex.util;

public class ReadStream {
	public static byte[] readStream(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();
		while (true) {
			int ch = -1;
			try {
				ch = in.read();
			} catch (java.io.EOFException e) {
				// do nothing;
			}
			if (ch < 0) {
				return bao.toByteArray();
			}
			bao.write(ch);
		}
	
	}
	

	public static String readStreamString(java.io.InputStream in) throws java.io.IOException {
		// Decodes with the platform default charset, and the stream is left open.
		return readReader(new java.io.InputStreamReader(in));	
	
	}
	public static String readReader(java.io.Reader in) throws java.io.IOException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			int ch = -1;
			try {
				ch = in.read();
			} catch (java.io.EOFException e) {
				// do nothing;
			}
			if (ch < 0) {
				return sb.toString();
			}
			sb.append((char) ch);
		}
	
	}
	public static String readFile(java.io.File f) throws java.io.IOException {
		java.io.FileReader fr = null;
		try {
			fr = new java.io.FileReader(f);
			return readReader(fr);
		} finally {
			if (fr != null) {
				fr.close();
			}
		}
	}
	public static void writeFile(java.io.File f, String val) throws java.io.IOException {
		java.io.FileWriter fr = null;
		try {
			// Replaces any existing file content and uses the platform default charset.
			fr = new java.io.FileWriter(f);
			fr.write(val);
		} finally {
			if (fr != null) {
				fr.close();
			}
		}
		
	}

}

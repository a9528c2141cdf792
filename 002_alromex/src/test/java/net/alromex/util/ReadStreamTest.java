/*
 * Checks ReadStream's whole-stream and whole-file helpers.
 */
package net.alromex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadStreamTest {

	@Test
	void readsAndWritesWholeStreamsAndFiles(@TempDir File dir) throws Exception {
		byte[] data = {1, (byte) 200, 3};
		// The byte 200 comes back unchanged.
		assertArrayEquals(data, ReadStream.readStream(new ByteArrayInputStream(data)));
		assertEquals("ab\ncd", ReadStream.readStreamString(new ByteArrayInputStream("ab\ncd".getBytes())));
		File f = new File(dir, "t.txt");
		ReadStream.writeFile(f, "first");
		// The second write replaces the file rather than appending.
		ReadStream.writeFile(f, "x\ny");
		assertEquals("x\ny", ReadStream.readFile(f));
	}
}

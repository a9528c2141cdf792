/*
 * Checks that PollFilter reads only the bytes its stream reports as available, so a read never
 * waits for more input.
 */
package net.alromex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class PollFilterTest {

	@Test
	void readsOnlyWhatIsAvailable() throws Exception {
		ByteArrayInputStream src = new ByteArrayInputStream(new byte[] {5, 6, 7});
		// A stream that would block (here: fail) when read past what it has.
		InputStream in = new InputStream() {
			@Override
			public int read() {
				int ch = src.read();
				if (ch < 0) fail("blocked");
				return ch;
			}

			@Override
			public int available() {
				return src.available();
			}
		};
		PollFilter pf = new PollFilter(in);
		assertEquals(5, pf.read());
		byte[] buf = new byte[10];
		// The ten-byte buffer gets only the two available bytes; asking for more would reach the
		// failing read.
		assertEquals(2, pf.read(buf));
		assertArrayEquals(new byte[] {6, 7}, java.util.Arrays.copyOf(buf, 2));
	}
}

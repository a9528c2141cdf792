/*
 * Checks that CodepointArray iterates whole code points, joining a surrogate pair into one value.
 */
package net.alromex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CodepointArrayTest {

	@Test
	void iteratesCodePoints() {
		List<Integer> cps = new ArrayList<>();
		for (int cp : new CodepointArray(new StringBuilder("a\uD83D\uDE00b"))) {
			cps.add(cp);
		}
		assertEquals(List.of(0x61, 0x1F600, 0x62), cps);
	}
}

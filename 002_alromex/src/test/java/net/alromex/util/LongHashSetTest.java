/*
 * Checks LongHashSet growing from capacity 2, storing zero like any value, and cloning
 * independently.
 */
package net.alromex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LongHashSetTest {

    @Test
    void growsAndKeepsZeroAndClonesIndependently() {
        LongHashSet s = new LongHashSet(2);
        for (long v = -100; v <= 100; v++) {
            // Multiplying by 0x100000001 sets both 32-bit halves, so the keys differ in the high
            // word too.
            assertTrue(s.add(v * 0x100000001L));
        }
        // Zero went in when v was 0, so adding it again returns false.
        assertFalse(s.add(0));
        LongHashSet c = (LongHashSet) s.clone();
        // Clearing the original leaves the clone's contents untouched.
        s.clear();
        for (long v = -100; v <= 100; v++) {
            assertTrue(c.contains(v * 0x100000001L));
            assertFalse(s.contains(v * 0x100000001L));
        }
        assertFalse(c.contains(7));
    }
}

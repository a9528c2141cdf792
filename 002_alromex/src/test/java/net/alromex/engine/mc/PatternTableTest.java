/*
 * Checks the pattern table resource: one byte per 16-bit neighbourhood code, with the high nibble
 * of each byte equal to the low nibble of the colour-swapped code.
 */
package net.alromex.engine.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

class PatternTableTest {

    @Test
    void shippedTableHasWhiteAsColourSwapOfBlack() throws Exception {
        byte[] t;
        try (InputStream in = PatternTableTest.class.getResourceAsStream("/net/alromex/engine/mc/pmatch.bin")) {
            t = in.readAllBytes();
        }
        // 65536 entries, one per code: 8 neighbours at 2 bits each.
        assertEquals(65536, t.length);
        // Eight black neighbours: an eye and a possible eye for black, nothing for white.
        assertEquals(0x0C, t[0x5555]);
        for (int c = 0; c < 65536; c++) {
            int sw = 0;
            for (int k = 0; k < 16; k += 2) {
                int v = c >> k & 3;
                // Each 2-bit field swaps 1 and 2 and keeps 0 and 3; for example 0x5555 becomes
                // 0xAAAA.
                sw |= (v == 1 || v == 2 ? 3 - v : v) << k;
            }
            // The byte is signed, so it is masked with 0xF after the shift.
            assertEquals(t[c] & 0xF, t[sw] >> 4 & 0xF, "code " + c);
        }
    }
}

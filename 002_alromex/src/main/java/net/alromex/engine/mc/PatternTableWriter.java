package net.alromex.engine.mc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the table PatternBoard loads from /net/alromex/engine/mc/pmatch.bin: for each 3x3
 * neighbourhood code, black's attributes in the low four bits and white's in the high four.
 * The optional argument is the output file, by default the resource in the source tree (run from
 * the project root).
 */
public class PatternTableWriter extends PatternGenerator {

    private final byte[] table = new byte[65536];

    @Override
    protected boolean addEntry3x3(int pos, byte[][] ss) {
        long b = match(ss, 1);
        long w = match(ss, 2);
        // Attribute bits above the fourth are dropped; for example, b = 3 and w = 5 store 0x53.
        // White bits can make the byte negative.
        table[pos] = (byte) ((b & 0xF) | (w & 0xF) << 4);
        // True when either colour matched with a nonzero low nibble.
        return table[pos] != 0;
    }

    public static void main(String[] args) throws IOException {
        PatternTableWriter g = new PatternTableWriter();
        g.buildTbl3x3();
        Files.write(Paths.get(args.length > 0 ? args[0]
                : "002_alromex/src/main/resources/net/alromex/engine/mc/pmatch.bin"), g.table);
    }
}

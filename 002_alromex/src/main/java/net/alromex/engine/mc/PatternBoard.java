/*
 * Adds a shared 65536-byte table to the group board, indexed by the 16-bit code of a point's eight
 * neighbours. The table is read once from a classpath resource, and loadPattern must run before
 * any lookup. Each byte holds attribute flags for black in the low nibble and white in the high
 * nibble; checkMatch uses them to find empty neighbours flagged for simulation play, and
 * printBoard prints the board with those matches.
 */
package net.alromex.engine.mc;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.board.RuleSet;

public class PatternBoard extends GroupBoard {

    private static volatile byte[] pmatch;

    /**
     * Offsets of the eight neighbours in a linear array with row length lstep; with lstep 3 and
     * centre 4 they are 4,3,2,1,-1,-2,-3,-4, that is, cells 8 down to 0 with the centre skipped.
     */
    public static void createPatternDir(int[] d, int lstep) {
        d[0] = 1 + lstep;
        d[1] = lstep;
        d[2] = -1 + lstep;
        d[3] = 1;
        d[4] = -1;
        d[5] = 1 - lstep;
        d[6] = -lstep;
        d[7] = -1 - lstep;
    }

    /**
     * Each neighbour adds its low two bits, the first one ending up most significant, so the
     * result lies in 0..65535. Example: if only the d[7] neighbour is 1 the code is 1; if only
     * d[0] is 2 it is 2<<14 = 32768.
     */
    public static int get3x3(int pos, byte[] s, int[] dd) {
        int val = 0;
        for (int ct = 0; ct < 8; ct++) {
            val <<= 2;
            val += s[pos + dd[ct]] & 3;
        }
        return val;
    }
    public static final long ATTR_MOGO_SIMU = 0x001L;
    public static final long ATTR_NOPLAY = 0x002L;
    public static final long ATTR_EYE = 0x004L;
    public static final long ATTR_EYE_POT1 = 0x008L;

    /**
     * Checked again under the class lock so concurrent first calls load once; the volatile field
     * is set only after the buffer is filled.
     */
    private static synchronized void loadPatternNow() {
        if (pmatch != null) {
            return;
        }
        InputStream in = null;
        try {
            in = PatternBoard.class.getResourceAsStream("/net/alromex/engine/mc/pmatch.bin");
            byte[] pm = new byte[4 * 16 * 1024];
            // read may return fewer bytes than asked, so it repeats until the buffer is full.
            for (int readStart = 0; readStart < pm.length;) {
                readStart += in.read(pm, readStart, pm.length - readStart);
            }
            pmatch = pm;
        } catch (IOException ex) {
            throw new RuntimeException("No pattern data", ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    protected void loadPattern() {
        // Unlocked fast path; the synchronized loader runs only while the table is absent.
        if (pmatch == null) {
            loadPatternNow();
        }
    }

    public PatternBoard(RuleSet r, int xs, int ys) {
        super(r, xs, ys);
    }

    @Override
    protected int initSize(int xs, int ys) {
        int res = super.initSize(xs, ys);
        // The array is reused, but the offsets are recomputed because the row length follows the
        // board size.
        if (pdir == null) {
            pdir = new int[8];
        }
        createPatternDir(pdir, getRowLen());
        return res;
    }

    /**
     * Fills m, which needs room for 8, with each empty neighbour of pos whose nibble for color (1
     * low, any other value high) has ATTR_MOGO_SIMU set, and returns the count.
     */
    protected int checkMatch(int pos, int color, int[] m) {
        int res = 0;
        for (int ct = 0; ct < 8; ct++) {
            int mpos = pos + pdir[ct];
            if (state[mpos] != 0) {
                continue;
            }
            // black attributes in the low nibble, white in the high nibble
            int mm = pmatch[get3x3(mpos)] >>> (color == 1 ? 0 : 4);
            if ((mm & ATTR_MOGO_SIMU) > 0) {
                m[res++] = mpos;
            }
        }
        return res;
    }

    public int getMatch(int pos) {
        return pmatch[get3x3(pos)];
    }

    public int getMatchFor(int pos, int color) {
        return 0x0F & (pmatch[get3x3(pos)] >>> (color == 1 ? 0 : 4));
    }

    public int getMatch(int x, int y) {
        return getMatch(getIndex(x, y));
    }

    protected boolean appendMatch(StringBuilder sb, int x, int y, int color) {
        int[] m = new int[8];
        int found = checkMatch(getIndex(x, y), color, m);

        for (int ct = 0; ct < found; ct++) {
            sb.append(m[ct]).append(",");
        }
        return found > 0;
    }

    public void printBoard(PrintStream ps) {
        ps.println("board:" + sizeX + " " + sizeY + " " + getClass().getName());
        for (int cx = 0; cx < sizeX; cx++) {
            ps.print(" -|-");
        }
        ps.println();
        for (int cy = 0; cy < sizeY; cy++) {
            ps.print("-");
            StringBuilder mm = new StringBuilder();
            StringBuilder wm = new StringBuilder();
            StringBuilder bm = new StringBuilder();
            // Per point: a match marker (* both colours, b black, w white, blank none), then the
            // stone, '.' for empty with a zero byte, or ',' for empty with a non-zero byte, which
            // is logged in m= as index,byte.
            for (int cx = 0; cx < sizeX; cx++) {
                boolean bb = appendMatch(bm, cx, cy, 1);
                boolean ww = appendMatch(wm, cx, cy, 2);
                if (bb && ww) {
                    ps.print("*");
                } else if (bb) {
                    ps.print("b");
                } else if (ww) {
                    ps.print("w");
                } else {
                    ps.print(" ");
                }
                int s = getMoveColor(cx, cy);
                switch (s) {
                    case 0:
                        int m = getMatch(cx, cy);
                        if (m == 0) {
                            ps.print(".");
                        } else {
                            mm.append(getIndex(cx, cy));
                            mm.append(",");
                            mm.append(m);
                            ps.print(",");
                        }
                        break;
                    case 1:
                        ps.print("X");
                        break;
                    case 2:
                        ps.print("O");
                        break;
                    default:
                        ps.print("?");
                        break;
                }
                ps.print(" ");
            }
            ps.println(" m=" + mm + " w=" + wm + " b=" + bm);
        }
        for (int cx = 0; cx < sizeX; cx++) {
            ps.print("-|-");
        }
        ps.println();
    }
    private int[] pdir;
}

/*
 * Builds data for a 3x3 pattern table. Each string table is a set of 3x3 pictures whose centre is
 * 'a' (kept for both colours) or 'b' (kept as written). compile turns each picture into a
 * BoardPattern and adds its eight rotate variants, and compilePattens then derives the white set
 * by swapping colours on the whole black set. buildTbl3x3 enumerates every neighbour code and
 * hands each to addEntry3x3, a hook that returns false here.
 */
package net.alromex.engine.mc;

import java.util.HashSet;

public class PatternGenerator {

    private final HashSet<BoardPattern> psetBlack = new HashSet<>();
    private final HashSet<BoardPattern> psetWhite = new HashSet<>();

    protected static final String hane[][] = {
        {"XOX",
            " a ",
            "---"},
        {"XO ",
            " a ",
            "- -"},
        {"XO-",
            "Xa ",
            "o -"},
        {"XOO",
            " b ",
            "- -"},
        {" O ",
            "Xa ",
            "   "}
    };

    protected static final String cut[][] = {
        {"XO-",
            "Oax",
            "-x-"},
        {"XO-",
            "Oa-",
            "-X-"},
        {"-X-",
            "OaO",
            "xxx"},
        {"OX-",
            "oaO",
            "---"}
    };

    protected static final String side[][] = {
        {"X -",
            "Oa-",
            "+++"},
        {"OX-",
            "XaO",
            "+++"},
        {"-X-",
            "oaO",
            "+++"},
        {"-XO",
            "oao",
            "+++"},
        {"-OX",
            "XaO",
            "+++"},
        {"-OX",
            "-bx",
            "+++"}
    };

    protected static final String eye[][] = {
        {"XX-",
            "XbX",
            "XXX"},
        {"XXX",
            "XbX",
            "+++"},
        {"XX+",
            "Xb+",
            "+++"}
    };
    protected static final String halfEye1[][] = {
        {"xX-",
            "XbX",
            "xXx"},
        {"xXx",
            "XbX",
            "+++"},
        {"xX+",
            "Xb+",
            "+++"}
    };

    protected static final String noplay[][] = {
        {"XXX",
            " bX",
            "XXX"},
        {"xXX",
            " aX",
            " XX"},
        {" X ",
            "XbX",
            " Xx"},
        {"  +",
            " a+",
            "+++"}
    };

    /**
     * Cells other than the centre become BoardPattern codes stored as pat[x][y]; the centre and
     * any unknown character (which prints an error) leave the cell untouched.
     */
    private void compile(String pstr[], long attr) {
        boolean bothColor = false;
        BoardPattern p = new BoardPattern();
        p.patternAttributes = attr;
        for (int cy = 0; cy < 3; cy++) {
            for (int cx = 0; cx < 3; cx++) {
                char ch = pstr[cy].charAt(cx);
                switch (ch) {
                    case 'a':
                        bothColor = true;
                    // fall through
                    case 'b':
                        break;
                    case 'X':
                        p.pat[cx][cy] = -3;
                        break;
                    case '-':
                        p.pat[cx][cy] = 8;
                        break;
                    case 'O':
                        p.pat[cx][cy] = -5;
                        break;
                    case 'x':
                        p.pat[cx][cy] = -4;
                        break;
                    case 'o':
                        p.pat[cx][cy] = -6;
                        break;
                    case ' ':
                        p.pat[cx][cy] = -2;
                        break;
                    case '+':
                        p.pat[cx][cy] = -9;
                        break;

                    default:
                        System.err.println("Error in pattern");
                        break;
                }
            }
        }
        // A HashSet holds the patterns, so variants that are equal under BoardPattern's equals are
        // stored once.
        for (int r = 0; r < 8; r++) {
            BoardPattern pr = p.rotate(r);
            psetBlack.add(pr);
            if (bothColor) {
                psetBlack.add(pr.alteredColors());
            }
        }
    }

    private void compile(String pstr[][], long attr) {
        for (String[] pstr1 : pstr) {
            compile(pstr1, attr);
        }
    }

    /**
     * Must run before match, since both sets start empty; the white set is exactly the
     * colour-swapped black set, 'a' variants included.
     */
    protected void compilePattens() {
        compile(hane, PatternBoard.ATTR_MOGO_SIMU);
        compile(cut, PatternBoard.ATTR_MOGO_SIMU);
        compile(side, PatternBoard.ATTR_MOGO_SIMU);
        compile(eye, PatternBoard.ATTR_EYE);
        compile(halfEye1, PatternBoard.ATTR_EYE_POT1);
        compile(noplay, PatternBoard.ATTR_NOPLAY);
        for (BoardPattern bp : psetBlack) {
            psetWhite.add(bp.alteredColors());
        }
        System.err.println("Patterns " + psetBlack.size());
    }

    protected long match(byte[][] s, int color) {
        long m = 0;
        // color 1 selects the black set, any other value the white set; the attribute bits of
        // every matching pattern are ORed together.
        for (BoardPattern pp : color == 1 ? psetBlack : psetWhite) {
            m |= pp.match(s);
        }
        return m;
    }

    /**
     * Returns false, so with this class alone buildTbl3x3 reports a total of 0.
     */
    protected boolean addEntry3x3(int pos, byte[][] ss) {
        return false;
    }

    protected void buildTbl3x3() {
        byte[] s = new byte[9];
        byte[][] ss = new byte[3][3];
        int[] dd = new int[8];
        PatternBoard.createPatternDir(dd, 3);
        int total = 0;
        compilePattens();
        // Each 2-bit field cc of ct goes to cell cc, shifted past the centre when cc>3, in both
        // the flat array and ss[x][y]; the centre stays 0. The cells map back through the offsets
        // in reverse order, so pos always equals ct: for ct=1, cell 0 gets 1 and is read through
        // offset -4 = dd[7], the last and lowest field.
        for (int ct = 0; ct < 65536; ct++) {
            int cd = ct;
            for (int cc = 0; cc < 8; cc++) {
                int inx = cc > 3 ? cc + 1 : cc;
                byte val = (byte) (cd & 0x3);
                s[inx] = val;
                ss[inx % 3][inx / 3] = val;
                cd >>= 2;
            }
            int pos = PatternBoard.get3x3(4, s, dd);
            if (addEntry3x3(pos, ss)) {
                total++;
            }
        }
        System.err.println("total " + total);
    }

}

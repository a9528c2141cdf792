/*
 * Checks GroupBoard against the rules the engine relies on. It covers capture, the ko ban under
 * GO_JAPANESE, suicide, and the repetition ban after two more makeMove calls under GO_AGA. It also
 * covers undo of captures and group links, the 5x5 pattern value, getActiveLine and Group's stone
 * count.
 */
package net.alromex.engine.board;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.BoardPosition;

/** The board rules the engine rests on. */
class GroupBoardTest {

    /**
     * Every point gets the given colour, whatever side is to move.
     */
    private static void play(GroupBoard b, int color, String... gtp) {
        for (String p : gtp) b.makeMove(BoardPosition.getGtpPosition(b, p), color);
    }

    private static boolean legal(GroupBoard b, String gtp) {
        return b.isLegalMove(BoardPosition.getGtpPosition(b, gtp));
    }

    /** A ko: black f5 captures white e5. */
    private static GroupBoard ko(RuleSet rules) {
        GroupBoard b = new GroupBoard(rules, 9, 9);
        play(b, 1, "d5", "e4", "e6");
        play(b, 2, "f4", "f6", "g5", "e5");
        // d5, e4 and e6 surround e5 with black, so f5 takes white's last liberty; f5 itself is
        // left with e5 as its only liberty.
        play(b, 1, "f5");
        return b;
    }

    @Test
    void captureKoAndSuicide() {
        // white may not retake the ko at once
        GroupBoard b = ko(RuleSet.GO_JAPANESE);
        assertEquals(0, b.getMoveColor(BoardPosition.getGtpPosition(b, "e5")), "white e5 captured");
        assertFalse(legal(b, "e5"));
        // suicide: white into the black eye at a1 surrounded by black
        GroupBoard s = new GroupBoard(RuleSet.GO_JAPANESE, 9, 9);
        // The only neighbours of a1 are a2 and b1, both black, so a white stone there would have
        // no liberty.
        play(s, 1, "a2", "b1");
        assertEquals(2, s.nextToPlay);
        assertFalse(legal(s, "a1"));
        assertTrue(legal(s, "c3"));
    }

    @Test
    void superkoAfterPasses() {
        GroupBoard b = ko(RuleSet.GO_AGA);
        b.makeMove(1);
        b.makeMove(1);
        assertFalse(legal(b, "e5"), "retake repeats the position before f5");
    }

    @Test
    void undoRestoresCapturesAndLinks() {
        GroupBoard b = new GroupBoard(RuleSet.GO_JAPANESE, 9, 9);
        play(b, 1, "a2", "e5");
        play(b, 2, "a1", "e7");
        // b1 takes the last liberty of white a1, which counts as one captured stone of colour 2.
        b.makeMove(BoardPosition.getGtpPosition(b, "b1"), 1);
        assertEquals(1, b.getCaptured(2));
        b.undoMove();
        assertEquals(0, b.getCaptured(2));
        // e6 joins e5 and touches white e7, so undoing it has to remove that link again.
        play(b, 1, "e6");
        b.undoMove();
        assertEquals(0, b.moveGroup[b.getIndex(BoardPosition.getGtpPosition(b, "e5"))].neighborhoodCount);
    }

    @Test
    void patternsAndBuffers() {
        GroupBoard b = new GroupBoard(RuleSet.GO_JAPANESE, 9, 9);
        b.makeMove(1, 4, 4);
        b.makeMove(2, 6, 4);
        b.makeMove(1, 2, 2);
        // 5x5 around (4,4): (2,2) is the top left cell, (6,4) the right end of the middle row
        assertEquals(1L | 2L << 28, b.get5x5(b.getIndex(4, 4)));
        byte[] res = {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
        b.getActiveLine(res, true, 0, false, 0);
        // On the 9-wide board the first nine bytes become 1 and the last two become 0.
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0}, res);
        // A buffer shorter than the line only has to be accepted without an exception.
        b.getActiveLine(new byte[3], true, 0, false, 0);
        Group g = new Group();
        g.addStones(new short[19], 19);
        g.addStone(5);
        // The 19 stones added at once plus one more give a count of 20.
        assertEquals(20, g.stoneCount);
    }
}

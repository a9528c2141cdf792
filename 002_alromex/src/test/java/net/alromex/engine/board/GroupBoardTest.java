package net.alromex.engine.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.BoardPosition;

/** The board rules the engine rests on. */
class GroupBoardTest {

    private static void play(GroupBoard b, int color, String... gtp) {
        for (String p : gtp) b.makeMove(BoardPosition.getGtpPosition(b, p), color);
    }

    private static boolean legal(GroupBoard b, String gtp) {
        return b.isLegalMove(BoardPosition.getGtpPosition(b, gtp));
    }

    @Test
    void captureKoAndSuicide() {
        GroupBoard b = new GroupBoard(RuleSet.GO_JAPANESE, 9, 9);
        // a ko: black f5 captures white e5, then white may not retake at once
        play(b, 1, "d5", "e4", "e6");
        play(b, 2, "f4", "f6", "g5", "e5");
        play(b, 1, "f5");
        assertEquals(0, b.getMoveColor(BoardPosition.getGtpPosition(b, "e5")), "white e5 captured");
        assertFalse(legal(b, "e5"));
        // suicide: white into the black eye at a1 surrounded by black
        GroupBoard s = new GroupBoard(RuleSet.GO_JAPANESE, 9, 9);
        play(s, 1, "a2", "b1");
        assertEquals(2, s.nextToPlay);
        assertFalse(legal(s, "a1"));
        assertTrue(legal(s, "c3"));
    }
}

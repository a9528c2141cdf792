/*
 * Checks how the game-info values GameResult, GameDate, GameTime, GameOverTime and GameRule parse
 * free text and write it back. toString gives the short or canonical form, and getSgfString the
 * text that is written to SGF. Each assertion pins one normalising rule, so a parser change shows
 * here as a changed string.
 */
package net.alromex.sgf.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class GameValuesTest {

    @Test
    void resultShortFormAndDecided() {
        // The colour is upper-cased and Resign shortened to R; leading blanks are trimmed while
        // the rest, such as a note in parentheses, is kept.
        assertEquals("W+R", new GameResult("w+Resign").toString());
        assertEquals("B+3.5 (counted)", new GameResult(" B+3.5 (counted)").getSgfString());
        // A draw is written as 0 and, like Jigo, counts as decided; Void, ? and other text do not,
        // and unknown text is returned as given.
        assertEquals("0", new GameResult("Draw").toString());
        assertTrue(new GameResult("B+").hasResult());
        assertTrue(new GameResult("Jigo").hasResult());
        assertFalse(new GameResult("Void").hasResult());
        assertFalse(new GameResult("?").hasResult());
        assertFalse(new GameResult("unfinished").hasResult());
        assertEquals("unfinished", new GameResult("unfinished").toString());
    }

    @Test
    void dateListsKeepSgfShortening() {
        for (String dt : new String[] {"2024-01-05,06", "1996-05-06,07,06-01,1997-01", "2024-01,03", "2024-01-05 round 2"}) {
            // Lists that continue with days, with months and days, or with a new year, and a date
            // with trailing text, are all written back in their shortened form.
            assertEquals(dt, new GameDate(dt).getSgfString());
        }
        assertEquals("2024-02-01,2025", new GameDate("2024-02-01,2025").getSgfString());
        // GregorianCalendar months count from zero, so month index 2 is written as 03.
        assertEquals("2024-03-09", new GameDate(new GregorianCalendar(2024, 2, 9).getTime()).getSgfString());
    }

    @Test
    void timesRoundTrip() {
        // A zero fraction is dropped; in overtime, blanks around the x are removed and other text
        // passes through.
        assertEquals("300", new GameTime("300.0").getSgfString());
        assertEquals("5x30 byo-yomi", new GameOverTime("5 x 30 byo-yomi").getSgfString());
        assertEquals("sudden death", new GameOverTime("sudden death").getSgfString());
    }

    @Test
    void ruleNamesAndAtarigoRoundTrip() {
        // Rule names match regardless of case and of blank or underscore separators; an unknown
        // rule gets 0 and keeps its name, and an empty name stays empty.
        assertEquals(4, new GameRule("New Zealand").getRuleNro());
        assertEquals("NZ", new GameRule("new_zealand").toString());
        assertEquals(3, new GameRule("japanese").getRuleNro());
        assertEquals(5, new GameRule("Ing").getRuleNro());
        GameRule other = new GameRule("Tromp-Taylor");
        assertEquals(0, other.getRuleNro());
        assertEquals("Tromp-Taylor", other.toString());
        assertEquals("", new GameRule("").toString());
        // An atarigo rule survives toString and a reparse with its capture count, and plain
        // atarigo means one capture.
        GameRule a = new GameRule(GameRule.createAtarigo(3).toString());
        assertTrue(a.isAtarigo());
        assertEquals(3, a.getAtarigoCapture());
        assertEquals(1, new GameRule("atarigo").getAtarigoCapture());
        assertFalse(GameRule.RULE_DEFAULT.isAtarigo());
    }
}

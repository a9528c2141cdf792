/*
 * Checks that RuleSet.getRuleSet returns the shared RuleSet constant for each SGF game rule.
 * assertSame requires that exact instance, so an equal copy would fail.
 */
package net.alromex.engine.board;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.property.GameRule;

class RuleSetTest {

    @Test
    void mapsGameRules() {
        assertSame(RuleSet.GO_AGA, RuleSet.getRuleSet(new GameRule("AGA")));
        assertSame(RuleSet.GO_AGA, RuleSet.getRuleSet(new GameRule("Chinese")));
        assertSame(RuleSet.GO_JAPANESE, RuleSet.getRuleSet(new GameRule("Japanese")));
        // An empty rule name falls back to the Japanese set, as "Japanese" itself does.
        assertSame(RuleSet.GO_JAPANESE, RuleSet.getRuleSet(new GameRule("")));
        assertSame(RuleSet.ATARIGO1, RuleSet.getRuleSet(GameRule.createAtarigo(1)));
        assertSame(RuleSet.ATARIGO3, RuleSet.getRuleSet(GameRule.createAtarigo(4)));
        assertSame(RuleSet.ATARIGO5, RuleSet.getRuleSet(GameRule.createAtarigo(5)));
    }
}

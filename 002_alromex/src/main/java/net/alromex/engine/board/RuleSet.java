package net.alromex.engine.board;

import net.alromex.sgf.property.GameRule;

/**
 * Move-legality rules of a board, as GroupBoard reads them. Ko rule: 0 no ko check, 1 simple ko,
 * 2 also positional superko against the board's hash history. Suicide rule: 0 no suicide test,
 * 1 suicide illegal, 2 suicide allowed (the mover's stones are removed).
 */
public final class RuleSet {

	public static final RuleSet GO_JAPANESE = new RuleSet(1, 1);
	public static final RuleSet GO_AGA = new RuleSet(2, 1);
	/*
	 * Atari-go for the capture limits UCTBoardAtarigo picks from (up to 1, 2 to 4, 5 and more).
	 * They share the move rules: suicide is illegal and the UCT boards keep the hash history that
	 * superko is checked against.
	 */
	public static final RuleSet ATARIGO1 = new RuleSet(2, 1);
	/**
	 * The three atari-go sets hold equal rules but are separate objects, so a caller can tell them
	 * apart by identity.
	 */
	public static final RuleSet ATARIGO3 = new RuleSet(2, 1);
	public static final RuleSet ATARIGO5 = new RuleSet(2, 1);

	private final int koRule;
	private final int suicideRule;

	private RuleSet(int ko, int suicide) {
		koRule = ko;
		suicideRule = suicide;
	}

	/**
	 * Japanese rules and rules not named (or not known) play with simple ko, as engines default
	 * to GO_JAPANESE; the other Go rules use superko. Atari-go picks by the capture count.
	 */
	public static RuleSet getRuleSet(GameRule rule) {
		if (rule.isAtarigo()) {
			int c = rule.getAtarigoCapture();
			// A capture count of 1 or less gives ATARIGO1, 2 to 4 gives ATARIGO3, and 5 or more
			// gives ATARIGO5.
			return c > 4 ? ATARIGO5 : (c > 1 ? ATARIGO3 : ATARIGO1);
		}
		int nro = rule.getRuleNro();
		// Only these two numbers get simple ko; every other number gets GO_AGA.
		return (nro == GameRule.RULE_JAPANESE || nro == GameRule.RULE_OTHER) ? GO_JAPANESE : GO_AGA;
	}

	public int getKoRule() {
		return koRule;
	}

	public int getSuicideRule() {
		return suicideRule;
	}
}

package net.alromex.engine;

import net.alromex.sgf.BoardPosition;

/**
 * One line of an engine's search tree dump: a move with its visit count and win rate.
 */
public class MoveEstimate {

	/**
	 * Public and mutable; the constructor checks none of the values.
	 */
	public BoardPosition pos;
	public int visits;
	public float winrate;

	public MoveEstimate(BoardPosition pos, int visits, float winrate) {
		this.pos = pos;
		this.visits = visits;
		this.winrate = winrate;
	}
}

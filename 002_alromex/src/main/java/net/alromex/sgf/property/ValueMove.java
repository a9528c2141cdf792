/*
 * Holds the B or W move of one node; applyValue plays it on the diagram.
 */
package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.view.Diagram;

/**
 * Move of a node (SGF B/W).
 */
public class ValueMove extends FamilyValue {
	private BoardMove move;

	public ValueMove() {
	}

	public ValueMove(BoardMove move) {
		this.move = move;
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyMove.getFamilyMove();
	}

	public BoardMove getMove() {
		return move;
	}

	public void setMove(BoardMove move) {
		this.move = move;
	}

	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		// A null move, as the no-argument constructor leaves it, plays nothing; no check against
		// the current node is made here.
		if (move != null)
			d.playMove(move);
	}
}

package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.view.Diagram;

/**
 * Setup of a node: stones AB, AW and cleared points AE, and the colour to play PL.
 */
public class ValueSetup extends FamilyValue {
	private BoardObjectArray<BoardSetup> setup;
	private int nextToPlay;

	/**
	 * setup may be null, and applyValue then does nothing.
	 */
	public ValueSetup(BoardObjectArray<BoardSetup> setup) {
		this.setup = setup;
	}

	@Override
	public FamilyDef getFamily() {
		return FamilySetup.getFamilySetup();
	}

	/**
	 * @return the setup stones, or null
	 */
	public BoardObjectArray<BoardSetup> getMove() {
		return setup;
	}

	/**
	 * @return 0 unset, 1 black, 2 white
	 */
	public int getNextToPlay() {
		return nextToPlay;
	}

	public void setNextToPlay(int color) {
		nextToPlay = color;
	}

	/**
	 * Unlike markup and territory, there is no current-node check: setup points are set for every
	 * node on the way.
	 */
	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		if (setup == null)
			return;
		for (BoardSetup s : setup)
			d.setStone(s.getColor(), s.getPosition());
	}
}

/*
 * Holds the TB and TW points of a node and marks each point's item on the diagram with its colour.
 */
package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardTerritory;
import net.alromex.sgf.view.Diagram;

/**
 * Territory marks TB and TW, shown at their node.
 */
public class ValueTerritory extends FamilyValue {
	private BoardObjectArray<BoardTerritory> territory;

	public ValueTerritory() {
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyTerritory.getFamilyTerritory();
	}

	public BoardObjectArray<BoardTerritory> getTerritory() {
		return territory;
	}

	public void setTerritory(BoardObjectArray<BoardTerritory> territory) {
		this.territory = territory;
	}

	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		// Only the diagram's current node marks territory, so the territory of any other node
		// applied is not shown; a null list marks nothing.
		if (territory == null || node != d.getCurrentNode())
			return;
		for (BoardTerritory t : territory)
			d.getItem(t.getPosition()).setTerritory(t.getColor());
	}
}

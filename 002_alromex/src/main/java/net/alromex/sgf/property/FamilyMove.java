/*
 * Converts the node's single move to B or W and back. Colour 2 maps to W and any other colour to B
 * when writing. When reading, B gives colour 1 and W gives colour 2, and an empty value becomes
 * the pass position.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.HashMap;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.BoardValue;

/**
 * Moves B and W; an empty value is a pass.
 */
public class FamilyMove extends FamilyDef {
	private static final FamilyMove move = new FamilyMove();

	protected FamilyMove() {
		// B and W allow zero values, so B[] or W[] can stand for a pass.
		addProp(new PropDef("B", this, 0, 1, 16));
		addProp(new PropDef("W", this, 0, 1, 16));
	}

	public static FamilyMove getFamilyMove() {
		return move;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_MOVE;
	}

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		BoardMove m = node.getBoardMove();
		if (m == null)
			return;
		// Only colour 2 writes W, so any other colour number is written as a black move.
		data.addProperty(getProperty(m.getColor() == 2 ? "W" : "B"),
				new BoardValue(m.getPosition().toSGFPos(), game));
	}

	@Override
	public FamilyValue parseSGF2Node(Game game, Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		// A node holding both colours keeps black's move.
		for (String id : new String[] { "B", "W" }) {
			ArrayList<PropertyValue> val = props.get(getProperty(id));
			if (val == null)
				continue;
			// Only the first value of the property is used.
			PropertyValue pv = val.get(0);
			return new ValueMove(new BoardMove(id.equals("B") ? 1 : 2,
					pv.isValueEmpty() ? BoardPosition.getPassPosition() : getPosition(pv.getValue1())));
		}
		// With neither B nor W present, no move value is produced.
		return null;
	}
}

/*
 * Converts setup stones and the player to move between ValueSetup and AE, AB, AW and PL. The ids
 * array index doubles as the stone colour, so writing groups stones by colour into one point list
 * each, and reading tags each point with its list's index. PL is written only when a player to
 * move is set.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.ColorValue;

/**
 * Setup AB, AW, AE (point lists) and PL.
 */
public class FamilySetup extends FamilyDef {
	/**
	 * The index is the setup colour: 0 is AE for cleared points, 1 is AB and 2 is AW.
	 */
	private static final String[] ids = { "AE", "AB", "AW" };
	private static final FamilySetup setup = new FamilySetup();

	protected FamilySetup() {
		for (String id : ids)
			addProp(new PropDef(id + "+", this, 1, 2, 16));
		// PL takes exactly one value of type 0x40.
		addProp(new PropDef("PL", this, 1, 1, 0x40));
	}

	public static FamilySetup getFamilySetup() {
		return setup;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_SETUP;
	}

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		ValueSetup vs = node.getValueSetup();
		if (vs == null)
			return;
		if (vs.getMove() != null) {
			// Stones are grouped by colour 0 to 2, and each non-empty group becomes one property.
			// A stone with a colour outside 0 to 2 is never written.
			for (int color = 0; color < 3; color++) {
				List<BoardSetup> stones = new ArrayList<>();
				for (BoardSetup s : vs.getMove())
					if (s.getColor() == color)
						stones.add(s);
				if (!stones.isEmpty())
					data.addProperty(getProperty(ids[color]), generateEList(stones, game));
			}
		}
		// A value of 0 means no player is set, so no PL is written. A value of 1 writes B and any
		// other value writes W.
		if (vs.getNextToPlay() != 0)
			data.addProperty(getProperty("PL"), new ColorValue(vs.getNextToPlay() == 1 ? "B" : "W"));
	}

	@Override
	public FamilyValue parseSGF2Node(Game game, Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		// Points from all three lists go into one array, and each point keeps its colour index.
		BoardObjectArray<BoardSetup> stones = new BoardObjectArray<>();
		for (int color = 0; color < 3; color++) {
			ArrayList<PropertyValue> val = props.get(getProperty(ids[color]));
			if (val == null)
				continue;
			for (BoardPosition p : parseEList(val))
				stones.add(new BoardSetup(color, p));
		}
		ValueSetup vs = new ValueSetup(stones);
		ArrayList<PropertyValue> pl = props.get(getProperty("PL"));
		// PL with an empty value leaves the player to move unset.
		if (pl != null && !pl.get(0).isValueEmpty())
			vs.setNextToPlay(pl.get(0).getValue1().getColor());
		return vs;
	}
}

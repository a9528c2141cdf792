/*
 * Converts territory points between ValueTerritory and TB and TW point lists. Only colours 1 and 2
 * are handled: writing groups territory by colour, and reading tags each point with the colour of
 * its list.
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
import net.alromex.sgf.board.BoardTerritory;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;

/**
 * Territory TB and TW (point lists).
 */
public class FamilyTerritory extends FamilyDef {
	/**
	 * Index 0 is null so that colour 1 maps to TB and colour 2 to TW by direct indexing.
	 */
	private static final String[] ids = { null, "TB", "TW" };
	private static final FamilyTerritory territory = new FamilyTerritory();

	protected FamilyTerritory() {
		// A minimum of zero values allows an empty TB[] or TW[].
		addProp(new PropDef("TB+", this, 0, 2, 16));
		addProp(new PropDef("TW+", this, 0, 2, 16));
	}

	public static FamilyTerritory getFamilyTerritory() {
		return territory;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_TERRITORY;
	}

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		ValueTerritory vt = node.getValueTerritory();
		// A null territory list writes nothing.
		if (vt == null || vt.getTerritory() == null)
			return;
		for (int color = 1; color < 3; color++) {
			ArrayList<BoardTerritory> list = new ArrayList<>();
			// Territory with a colour other than 1 or 2 is skipped here.
			for (BoardTerritory t : vt.getTerritory())
				if (t.getColor() == color)
					list.add(t);
			if (!list.isEmpty())
				data.addProperty(getProperty(ids[color]), generateEList(list, game));
		}
	}

	@Override
	public FamilyValue parseSGF2Node(Game game, Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		// A ValueTerritory is always returned, even when neither TB nor TW gives a point. Its list
		// is then empty, never null.
		BoardObjectArray<BoardTerritory> list = new BoardObjectArray<>();
		for (int color = 1; color < 3; color++) {
			ArrayList<PropertyValue> val = props.get(getProperty(ids[color]));
			if (val != null)
				for (BoardPosition p : parseEList(val))
					list.add(new BoardTerritory(color, p));
		}
		ValueTerritory vt = new ValueTerritory();
		vt.setTerritory(list);
		return vt;
	}
}

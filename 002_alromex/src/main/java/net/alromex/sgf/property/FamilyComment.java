/*
 * Maps a node's comment to the single SGF property C and back. parseNode2SGF writes the text from
 * the node's ValueComment, and parseSGF2Node builds a new ValueComment from the first parsed C
 * value.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.HashMap;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.StringValue;

/**
 * Node comment C.
 */
public class FamilyComment extends FamilyDef {
	/**
	 * This is the single shared instance, returned by getFamilyComment.
	 */
	private static final FamilyComment comment = new FamilyComment();

	protected FamilyComment() {
		// C takes exactly one value of type 0x8, the text type.
		addProp(new PropDef("C", this, 1, 1, 8));
	}

	public static FamilyComment getFamilyComment() {
		return comment;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_COMMENT;
	}

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		ValueComment vc = node.getValueComment();
		// A null or zero-length comment writes no C, so the output never holds an empty C[].
		if (vc != null && vc.getComment() != null && vc.getComment().length() > 0)
			data.addProperty(getProperty("C"), new StringValue(vc.getComment()));
	}

	@Override
	public FamilyValue parseSGF2Node(Game game, Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		// Only the first value is read, and an empty value gives an empty comment.
		PropertyValue pv = props.get(getProperty("C")).get(0);
		return new ValueComment(pv.isValueEmpty() ? "" : pv.getValue1().getString());
	}
}

package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardDimming;
import net.alromex.sgf.board.BoardLabel;
import net.alromex.sgf.board.BoardMarkup;
import net.alromex.sgf.view.Diagram;

/**
 * Markup of a node: symbols (MA, CR, TR, SQ, SL) and labels (LB) shown at the node itself, and
 * dimmed points (DD), which hold until a later DD replaces them.
 */
public class ValueMark extends FamilyValue {
	private BoardObjectArray<BoardDimming> dimming;
	private BoardObjectArray<BoardLabel> label;
	private BoardObjectArray<BoardMarkup> markup;

	public ValueMark() {
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyMarkup.getFamilyMarkup();
	}

	public BoardObjectArray<BoardDimming> getDimming() {
		return dimming;
	}

	public void setDimming(BoardObjectArray<BoardDimming> dimming) {
		this.dimming = dimming;
	}

	public BoardObjectArray<BoardLabel> getLabel() {
		return label;
	}

	public void setLabel(BoardObjectArray<BoardLabel> label) {
		this.label = label;
	}

	public BoardObjectArray<BoardMarkup> getMarkup() {
		return markup;
	}

	public void setMarkup(BoardObjectArray<BoardMarkup> markup) {
		this.markup = markup;
	}

	/**
	 * Dimming applies for every node on the way to the diagram's node, so a later DD replaces an
	 * earlier one. Labels and symbols apply only when this node is the one shown.
	 */
	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		if (dimming != null)
			d.setDimming(dimming);
		// Nodes before the current one contribute their dimming and nothing else.
		if (node != d.getCurrentNode())
			return;
		if (label != null)
			for (BoardLabel l : label)
				d.getItem(l.getPosition()).setLabel(l);
		if (markup != null)
			for (BoardMarkup m : markup)
				d.getItem(m.getPosition()).setSymbol(m);
	}
}

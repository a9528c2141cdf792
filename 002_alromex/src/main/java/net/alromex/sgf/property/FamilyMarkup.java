/*
 * Converts a node's markup between its ValueMark and the SGF properties MA, CR, TR, SQ, SL, LB and
 * DD. On output, symbol markup is grouped into one point-list property per symbol, each label
 * becomes one LB value, and dimming becomes DD. On input, all symbol properties are merged into
 * one markup array, labels off the board are dropped, and any DD present sets a dimming list. The
 * position in the symbols array is the BoardMarkup symbol number in both directions.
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
import net.alromex.sgf.board.BoardDimming;
import net.alromex.sgf.board.BoardLabel;
import net.alromex.sgf.board.BoardMarkup;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.BoardValue;
import net.alromex.sgf.parser.type.StringValue;

/**
 * Markup: symbols MA, CR, TR, SQ, SL, labels LB and dimmed points DD (DD[] clears them).
 */
public class FamilyMarkup extends FamilyDef {
	/** Ids of the symbols, index = BoardMarkup symbol. */
	private static final String[] symbols = { null, "MA", "CR", "TR", "SQ", "SL" };
	/**
	 * This is the single shared instance, returned by getFamilyMarkup.
	 */
	private static final FamilyMarkup markup = new FamilyMarkup();

	protected FamilyMarkup() {
		// The loop starts at 1 to skip the null slot at index 0. Each symbol id gets '+' so the
		// property may repeat.
		for (int ct = 1; ct < symbols.length; ct++)
			addProp(new PropDef(symbols[ct] + "+", this, 1, 2, 16));
		// LB takes exactly two values: a point of type 16 and then a value of type 4.
		addProp(new PropDef("LB+", this, 2, 2, 16, 4));
		// A minimum of zero values lets DD[] be written and read.
		addProp(new PropDef("DD+", this, 0, 2, 16));
	}

	public static FamilyMarkup getFamilyMarkup() {
		return markup;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_MARKUP;
	}

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		ValueMark vm = node.getValueMark();
		if (vm == null)
			return;
		if (vm.getMarkup() != null) {
			// The markup list is scanned once per symbol. For example, two CR and one TR give a CR
			// with two points and a TR with one, and a symbol with no markup writes nothing.
			for (int ct = 1; ct < symbols.length; ct++) {
				ArrayList<BoardMarkup> sym = new ArrayList<>();
				for (BoardMarkup m : vm.getMarkup())
					if (m.getSymbol() == ct)
						sym.add(m);
				if (!sym.isEmpty())
					data.addProperty(getProperty(symbols[ct]), generateEList(sym, game));
			}
		}
		if (vm.getLabel() != null) {
			for (BoardLabel l : vm.getLabel())
				data.addProperty(getProperty("LB"), new BoardValue(l.getPosition().toSGFPos(), game),
						new StringValue(l.getLabel()));
		}
		if (vm.getDimming() != null) {
			// An empty dimming list is written as DD with an empty value, while a null list writes
			// no DD at all.
			if (vm.getDimming().isEmpty())
				data.addProperty(getProperty("DD"), PropertyValue.getPropertyValue());
			else
				data.addProperty(getProperty("DD"), generateEList(vm.getDimming(), game));
		}
	}

	@Override
	public FamilyValue parseSGF2Node(Game game, Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		ValueMark vm = new ValueMark();
		BoardObjectArray<BoardMarkup> sym = new BoardObjectArray<>();
		for (int ct = 1; ct < symbols.length; ct++) {
			ArrayList<PropertyValue> val = props.get(getProperty(symbols[ct]));
			// Each symbol's points are tagged with that symbol's index, ct, so order within the
			// array follows the symbols array.
			if (val != null)
				for (BoardPosition p : parseEList(val))
					sym.add(new BoardMarkup(ct, p));
		}
		// When no symbol property is present, markup stays unset instead of becoming an empty
		// array.
		if (!sym.isEmpty())
			vm.setMarkup(sym);
		ArrayList<PropertyValue> val = props.get(getProperty("LB"));
		if (val != null) {
			BoardObjectArray<BoardLabel> labels = new BoardObjectArray<>();
			for (PropertyValue pv : val) {
				BoardPosition p = getPosition(pv.getValue1());
				// Only points for which isBoard is true are kept as labels. A missing second value
				// gives an empty label.
				if (p.isBoard())
					labels.add(new BoardLabel(p, pv.getValue2() == null ? "" : pv.getValue2().getString()));
			}
			vm.setLabel(labels);
		}
		val = props.get(getProperty("DD"));
		if (val != null) {
			BoardObjectArray<BoardDimming> dim = new BoardObjectArray<>();
			for (BoardPosition p : parseEList(val))
				dim.add(new BoardDimming(p));
			// Dimming is set whenever DD is present. A DD that yields no points leaves an empty
			// list, which parseNode2SGF writes back as DD[].
			vm.setDimming(dim);
		}
		return vm;
	}
}

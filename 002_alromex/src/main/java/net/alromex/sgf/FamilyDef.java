package net.alromex.sgf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GenericPropertyFamily;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.BoardValue;
import net.alromex.sgf.parser.type.StringValue;
import net.alromex.sgf.property.ValueTextBase;

/**
 * One SGF property family: its property definitions, and the conversion between the parsed
 * properties of a node and the node's FamilyValue. The base conversion serves text families,
 * whose values are ValueTextBase maps of SGF id to text; several values of one property are
 * joined by "][".
 */
public abstract class FamilyDef implements GenericPropertyFamily {
    /** Joins the values of a repeated text property. */
    protected static final String VALUE_SEPARATOR = "][";

    /**
     * Keeps registration order; a second property with the same SGF id replaces the first but
     * keeps its place.
     */
    private final Map<String, GenericProperty> props = new LinkedHashMap<>();

    @Override
    public abstract int getGroup();

    /**
     * Registers a property of this family under its SGF id.
     */
    protected void addProp(GenericProperty prop) {
        props.put(prop.getSGFId(), prop);
    }

    /**
     * @return the property of this family with that SGF id, or null
     */
    public GenericProperty getProperty(String id) {
        return props.get(id);
    }

    /**
     * @return an empty value of this family, null for families that make their values themselves
     */
    public FamilyValue getNewValue() {
        return null;
    }

    /**
     * Writes the node's value of this family as properties.
     */
    public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
        FamilyValue v = node.getFamilyValue(this);
        if (!(v instanceof ValueTextBase)) return;
        writeText(((ValueTextBase) v).getTextValues(), data);
        // When the long-text map is the text map itself, writing it again would double every
        // property.
        if (((ValueTextBase) v).getLongValues() != v.getTextValues()) {
            writeText(((ValueTextBase) v).getLongValues(), data);
        }
    }

    private void writeText(Map<String, String> map, NodeDataContainer data) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            String text = e.getValue();
            GenericProperty p = getProperty(e.getKey());
            // Ids this family never registered fall back to the global property factory.
            if (p == null) p = PropertyFactory.getProperty(e.getKey());
            // Blank text is left out, except for a property that may have no value (KO[]).
            if (text == null || (text.trim().length() == 0 && p.getMinValueCount() > 0)) continue;
            // The -1 limit keeps empty parts, so "a][" writes "a" and an empty value. Properties
            // that may not repeat are written whole.
            String[] parts = p.isRepetitionAllowed() ? text.split("\\]\\[", -1) : new String[] { text };
            for (String part : parts) data.addProperty(p, new StringValue(part));
        }
    }

    /**
     * Makes the node's value from its parsed properties of this family; the base stores them in
     * the text maps of getNewValue().
     */
    public FamilyValue parseSGF2Node(Game game, Node node,
            HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
        FamilyValue v = getNewValue();
        // A null here makes readSequence set no value on the node.
        if (!(v instanceof ValueTextBase)) return v;
        ValueTextBase t = (ValueTextBase) v;
        for (Map.Entry<GenericProperty, ArrayList<PropertyValue>> e : props.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (PropertyValue pv : e.getValue()) {
                // Joins the way writeText splits, so values a and b give "a][b", and a composed
                // value is written "aa:cc".
                if (sb.length() > 0) sb.append(VALUE_SEPARATOR);
                // A value with no parts adds empty text; for example, KO[] becomes "".
                if (pv.getValueCount() > 0) sb.append(pv.getValue1().getString());
                if (pv.getValueCount() > 1) sb.append(':').append(pv.getValue2().getString());
            }
            GenericProperty p = e.getKey();
            // Properties allowing TYPE_TEXT by getAllowedTypes(1, 0) go to the long-text map, all
            // others to the text map.
            boolean longText = (p.getAllowedTypes(1, 0) & PropertyConstants.TYPE_TEXT) != 0;
            (longText ? t.getLongValues() : t.getTextValues()).put(p.getSGFId(), sb.toString());
        }
        return v;
    }

    /**
     * Adds the node's board objects of this family that a subclass keeps apart from the values
     * the diagram shows; none in the base.
     */
    public void getAllBoardObjects(Game game, Node node, Collection<BoardObject> target) {
    }

    /**
     * Point list of the objects, one point a value.
     */
    protected List<PropertyValue> generateEList(List<? extends BoardObject> objects, Object conf) {
        ArrayList<PropertyValue> res = new ArrayList<>();
        // A null list gives an empty result, never null.
        if (objects == null) return res;
        for (BoardObject o : objects) {
            // One value per object; neighbouring points are never joined into a rectangle.
            res.add(PropertyValue.getPropertyValue(new BoardValue(o.getPosition().toSGFPos(), conf)));
        }
        return res;
    }

    /**
     * Expands a point list, a composed value "aa:cc" standing for the rectangle between its two
     * corners.
     */
    protected ArrayList<BoardPosition> parseEList(List<PropertyValue> values) {
        ArrayList<BoardPosition> res = new ArrayList<>();
        for (PropertyValue pv : values) {
            if (pv.getValueCount() == 0) continue;
            BoardPosition p1 = getPosition(pv.getValue1());
            if (pv.getValueCount() == 1) {
                // A single pass or other non-board value is dropped.
                if (p1.isBoard()) res.add(p1);
                continue;
            }
            BoardPosition p2 = getPosition(pv.getValue2());
            // A rectangle with either corner off the board is dropped whole.
            if (!p1.isBoard() || !p2.isBoard()) continue;
            // Corners may come in any order; "aa:cc" gives the 3 x 3 block, with x in the outer
            // loop. Duplicates are kept.
            for (int x = Math.min(p1.getX(), p2.getX()); x <= Math.max(p1.getX(), p2.getX()); x++) {
                for (int y = Math.min(p1.getY(), p2.getY()); y <= Math.max(p1.getY(), p2.getY()); y++) {
                    res.add(BoardPosition.getPosition(x, y));
                }
            }
        }
        return res;
    }

    /**
     * @return the position of a point value, pass for anything else
     */
    protected static BoardPosition getPosition(ElementaryValue v) {
        if (v instanceof BoardValue) return ((BoardValue) v).getPosition();
        return BoardPosition.getPassPosition();
    }
}

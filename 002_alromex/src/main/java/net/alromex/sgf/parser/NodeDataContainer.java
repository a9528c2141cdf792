package net.alromex.sgf.parser;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.property.FamilyRoot;

/**
 * This is internal storage for node data. In addition to the property map, it
 * stores group flags for quick access, as well as the next and child containers
 * in the tree structure.
 * <p>
 * This class is used by the SGF parser and importers. For importers, some of
 * these functions are useful to simplify access to a existing tree structure.
 */
public class NodeDataContainer {
	private NodeDataContainer fieldNextContainer = null;
	private NodeDataContainer fieldSibling = null;
	private NodeDataContainer fieldFirstChild = null;
	private final HashMap<GenericProperty, List<PropertyValue>> values = new HashMap<GenericProperty, List<PropertyValue>>(
			2);
	private short gFlags = 0;
	private short fieldStartLine = 0;

	/**
	 * Line numbers above 65535 are clamped so the value fits the unsigned 16-bit field.
	 */
	public NodeDataContainer(int startLine) {
		if (startLine > 65535)
			startLine = 65535;
		fieldStartLine = (short) startLine;
	}

	/**
	 * Get line where this sub-tree starts.
	 */
	public int getStartLine() {
		// Masking reads the short as unsigned, so a stored 65535 comes back as 65535 and not -1.
		return (0xffff & fieldStartLine);
	}

	/**
	 * @return Flags from the property families present in this node.
	 */
	public int getGroupFlags() {
		return gFlags;
	}

	/**
	 * @return The next container in the tree.
	 */
	public NodeDataContainer getNextContainer() {
		return fieldNextContainer;
	}

	public void setNextContainer(NodeDataContainer nextContainer) {
		this.fieldNextContainer = nextContainer;
	}

	public NodeDataContainer getSibling() {
		return fieldSibling;
	}

	public void setSibling(NodeDataContainer sibling) {
		this.fieldSibling = sibling;
	}

	public NodeDataContainer getFirstChild() {
		return fieldFirstChild;
	}

	public void setFirstChild(NodeDataContainer firstChild) {
		this.fieldFirstChild = firstChild;
	}

	public int getChildCount() {
		int cnt = 0;
		NodeDataContainer data = fieldFirstChild;
		while (data != null) {
			cnt++;
			data = data.getSibling();
		}
		return cnt;
	}

	/**
	 * An empty array adds nothing, so neither a map entry nor family flags appear for the
	 * property.
	 */
	public void addProperty(GenericProperty id, PropertyValue[] value) {
		if (value.length == 0)
			return;
		addProperty(id, Arrays.asList(value));
	}

	public void addProperty(GenericProperty id, List<PropertyValue> value) {
		if (value.isEmpty())
			return;
		List<PropertyValue> val = values.get(id);
		if (val == null) {
			val = new ArrayList<PropertyValue>(value.size());
			values.put(id, val);
		}
		// Values for a property already present are appended after the earlier ones, not replaced.
		val.addAll(value);
		// The family group bits are OR-ed in, so flags only grow and tell which families occur in
		// this node.
		gFlags |= id.getPropertyFamily().getGroup();
	}

	public void addProperty(GenericProperty id, PropertyValue value) {
		List<PropertyValue> val = values.get(id);
		if (val == null) {
			val = new ArrayList<PropertyValue>(1);
			values.put(id, val);
		}
		val.add(value);
		gFlags |= id.getPropertyFamily().getGroup();
	}

	/**
	 * A null value stores a property with no values, as used for empty SGF values.
	 */
	public void addProperty(GenericProperty id, ElementaryValue val) {
		if (val == null)
			addProperty(id, PropertyValue.getPropertyValue());
		else
			addProperty(id, PropertyValue.getPropertyValue(val));
	}

	public void addProperty(GenericProperty id, ElementaryValue val1,
			ElementaryValue val2) {
		addProperty(id, PropertyValue.getPropertyValue(val1, val2));
	}

	public List<PropertyValue> getProperty(GenericProperty id) {
		return values.get(id);
	}

	public Iterator<GenericProperty> getPropertyIterator() {
		return this.values.keySet().iterator();
	}

	/**
	 * Groups properties by family; each list is a new copy, so changing it leaves this node
	 * unchanged.
	 */
	public HashMap<GenericPropertyFamily, HashMap<GenericProperty, ArrayList<PropertyValue>>> getFamilies() {
		HashMap<GenericPropertyFamily, HashMap<GenericProperty, ArrayList<PropertyValue>>> all = new HashMap<GenericPropertyFamily, HashMap<GenericProperty, ArrayList<PropertyValue>>>(
				4);
		Iterator<Map.Entry<GenericProperty, List<PropertyValue>>> iter = values
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<GenericProperty, List<PropertyValue>> prop = iter.next();
			GenericProperty p = prop.getKey();
			HashMap<GenericProperty, ArrayList<PropertyValue>> map = all.get(p
					.getPropertyFamily());
			if (map == null) {
				map = new HashMap<GenericProperty, ArrayList<PropertyValue>>();
				all.put(p.getPropertyFamily(), map);
			}
			ArrayList<PropertyValue> vals = map.get(p);
			if (vals == null) {
				vals = new ArrayList<PropertyValue>(prop.getValue());
				map.put(p, vals);
			} else {
				vals.addAll(prop.getValue());
			}
		}
		return all;
	}

	public boolean isPropertyPresent(GenericProperty prop) {
		return values.containsKey(prop);
	}

	/**
	 * Run the input conversion on all property values of this node.
	 */
	public void doInputConversion(Game g) {
		Iterator<List<PropertyValue>> iter = values.values().iterator();
		while (iter.hasNext()) {
			List<PropertyValue> val = iter.next();
			for (int ct = 0; ct < val.size(); ct++) {
				PropertyValue pvalue = val.get(ct);
				pvalue.doInputConversion(g);
			}
		}
	}

	/**
	 * Writes the id followed by one bracket per value; a value with two parts is written "a:b",
	 * and a null value or one with no parts as "[]".
	 */
	protected void appendProperty(GameIOConfig conf, GenericProperty gp,
			StringBuilder str) {
		List<PropertyValue> vect = values.get(gp);
		str.append(gp.getSGFId());
		for (int ct = 0; ct < vect.size(); ct++) {
			PropertyValue val;
			str.append('[');
			val = vect.get(ct);
			if (val != null) {
				int vc = val.getValueCount();
				if (vc > 0)
					str.append(val.getValue1().getSGFString(conf));
				if (vc > 1) {
					str.append(':');
					str.append(val.getValue2().getSGFString(conf));
				}
			}
			str.append(']');
		}
	}

	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * Obtain a String representation of the content of this node.
	 * 
	 * @return String with SGF content of this node. Properties of the root
	 *         family are written before the others, if at least one is present.
	 */
	public String toString(GameIOConfig conf) {
		StringBuilder str = new StringBuilder(";");
		Iterator<GenericProperty> iter = values.keySet().iterator();
		FamilyRoot root = FamilyRoot.getFamilyRoot();
		// write root properties first
		if ((this.getGroupFlags() & PropertyConstants.GROUP_ROOT) != 0) {
			while (iter.hasNext()) {
				GenericProperty gp = iter.next();
				if (gp.getPropertyFamily() == root)
					appendProperty(conf, gp, str);
			}
		}
		// write all other properties
		iter = values.keySet().iterator();
		while (iter.hasNext()) {
			GenericProperty gp = iter.next();
			if (gp.getPropertyFamily() != root)
				appendProperty(conf, gp, str);
		}
		return str.toString();
	}

	/**
	 * Obtain a String representation of this node and the nodes following it.
	 * 
	 * @return String with SGF content of this node and all following nodes.
	 */
	public String toStringTree() {
		NodeDataContainer child = this.getFirstChild();
		NodeDataContainer next = this.getNextContainer();
		StringBuilder str = new StringBuilder("\n");
		str.append(this.toString());
		if (child != null)
			str.append("\n(");
		if (next != null)
			str.append(next.toStringTree());
		else if (child != null)
			str.append(";");
		if (child != null) {
			str.append("\n)");
			while (child != null) {
				str.append("(");
				str.append(child.toStringTree());
				str.append("\n)");
				child = child.getSibling();
			}
		}
		return str.toString();
	}

	/**
	 * Writes nodes along the next chain; at the first node with children, the rest of the chain is
	 * written as the first variation and each child as a further one.
	 */
	public void writeTree(Writer wrt) throws IOException {
		NodeDataContainer current = this;
		wrt.write("(");
		while (current != null) {
			wrt.write(current.toString());
			wrt.write("\n");
			NodeDataContainer child = current.getFirstChild();
			NodeDataContainer next = current.getNextContainer();
			if (child == null) {
				current = next;
				continue;
			}
			if (next != null)
				next.writeTree(wrt);
			while (child != null) {
				child.writeTree(wrt);
				child = child.getSibling();
			}
			break;
		}
		wrt.write("\n)");
	}
}

/*
 * Describes one SGF property: its id, whether it repeats, how many values it takes and the allowed
 * value types for the first and later values. The shorter constructors all pass through the full
 * one, giving null for the key and default, and the same types for both value slots when only one
 * is given. FamilyDef subclasses build these and pass them to addProp.
 */
package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.parser.PropertyConstants;

/**
 * Definition of one SGF property. The id may end in '+' (a list: the property may repeat its
 * value) or '*' (game-info text); the marker is not part of getSGFId(). The key orders the
 * property in a game-info editor.
 */
public class PropDef implements GenericProperty {
	private final String id;
	/**
	 * This is true only for a trailing '+', so a '*' id is stored without its marker but is not a
	 * list.
	 */
	private final boolean list;
	private final String key;
	private final FamilyDef family;
	private final int minValues, maxValues;
	private final int types1, types2;
	private final String defaultValue;

	public PropDef(String id, String key, FamilyDef family, int minValues, int maxValues,
			int types1, int types2, String defaultValue) {
		// The id must not be empty, or charAt(-1) throws StringIndexOutOfBoundsException.
		char last = id.charAt(id.length() - 1);
		this.list = last == '+';
		// "AB+" is stored as "AB" with list true. "PB*" is stored as "PB" with list false. "C" is
		// kept as it is.
		this.id = (last == '+' || last == '*') ? id.substring(0, id.length() - 1) : id;
		this.key = key;
		this.family = family;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.types1 = types1;
		this.types2 = types2;
		this.defaultValue = defaultValue;
	}

	public PropDef(String id, FamilyDef family, int minValues, int maxValues, int types1, int types2) {
		this(id, null, family, minValues, maxValues, types1, types2, null);
	}

	public PropDef(String id, FamilyDef family, int minValues, int maxValues, int types) {
		// Both value slots get the same type mask.
		this(id, null, family, minValues, maxValues, types, types, null);
	}

	public PropDef(String id, FamilyDef family, int minValues, int maxValues, int types,
			String defaultValue) {
		this(id, null, family, minValues, maxValues, types, types, defaultValue);
	}

	public PropDef(String id, String key, FamilyDef family, int minValues, int maxValues, int types) {
		this(id, key, family, minValues, maxValues, types, types, null);
	}

	public PropDef(String id, String key, FamilyDef family, int minValues, int maxValues, int types,
			String defaultValue) {
		this(id, key, family, minValues, maxValues, types, types, defaultValue);
	}

	@Override
	public boolean isRepetitionAllowed() {
		return list;
	}

	@Override
	public String getSGFId() {
		return id;
	}

	@Override
	public int getMaxValueCount() {
		return maxValues;
	}

	@Override
	public int getMinValueCount() {
		return minValues;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getAllowedTypes(int count, int index) {
		// The count argument is not used. Index 0 gets types1 and every later index gets types2,
		// so for LB index 0 gives 16 and index 1 gives 4.
		return index == 0 ? types1 : types2;
	}

	@Override
	public FamilyDef getPropertyFamily() {
		return family;
	}

	@Override
	public boolean allowNewLine(int index) {
		// The check uses the mask for that index, so a line break is allowed only where a text
		// type may stand.
		return (getAllowedTypes(maxValues, index) & PropertyConstants.TYPE_TEXT) != 0;
	}

	@Override
	public boolean allowSpace(int index) {
		// Space is allowed when the value's type mask has any bit of 0xc, which includes the text
		// bit 0x8.
		return (getAllowedTypes(maxValues, index) & 0xc) != 0;
	}

	@Override
	public String toString() {
		// The key is shown in brackets when one is set, for example "PB (key)".
		return key == null ? id : id + " (" + key + ")";
	}
}

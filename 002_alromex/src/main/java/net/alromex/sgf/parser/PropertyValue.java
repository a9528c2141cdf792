/*
 * Wraps up to two parsed values behind static factories that return one shared empty instance when
 * no value is given; count and emptiness both key off value1.
 */
package net.alromex.sgf.parser;

import net.alromex.sgf.Game;

/**
 * One bracketed SGF value: empty, single, or composed "a:b".
 */
public class PropertyValue {
	/**
	 * Shared by every factory call given no value, so those empty values are one object.
	 */
	private static final PropertyValue EMPTY = new PropertyValue(null, null);

	private final ElementaryValue value1;
	private final ElementaryValue value2;

	private PropertyValue(ElementaryValue v1, ElementaryValue v2) {
		value1 = v1;
		value2 = v2;
	}

	/**
	 * The empty value "[]".
	 */
	public static PropertyValue getPropertyValue() {
		return EMPTY;
	}

	/**
	 * A single value; null gives the empty value.
	 */
	public static PropertyValue getPropertyValue(ElementaryValue v) {
		if (v == null)
			return EMPTY;
		return new PropertyValue(v, null);
	}

	public static PropertyValue getPropertyValue(ElementaryValue v1,
			ElementaryValue v2) {
		// A missing second part falls back to the single-value factory: (v, null) becomes single
		// and (null, null) the shared empty one.
		if (v2 == null)
			return getPropertyValue(v1);
		return new PropertyValue(v1, v2);
	}

	/**
	 * Hands the game to each present part.
	 */
	public void doInputConversion(Game g) {
		if (value1 != null)
			value1.doInputConversion(g);
		if (value2 != null)
			value2.doInputConversion(g);
	}

	public int getValueCount() {
		if (value1 == null)
			return 0;
		return value2 == null ? 1 : 2;
	}

	public ElementaryValue getValue1() {
		return value1;
	}

	public ElementaryValue getValue2() {
		return value2;
	}

	public boolean isValueEmpty() {
		return value1 == null;
	}
}

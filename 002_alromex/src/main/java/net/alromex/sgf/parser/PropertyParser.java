/*
 * Turns the raw strings of one property occurrence into a PropertyValue and stores it in a node.
 * addNodeData first rejects a repeat that the property does not allow. Otherwise it calls
 * parseValue, which fits the number of strings into the property's minimum and maximum counts and
 * then asks getElementary for one typed value per string.
 */
package net.alromex.sgf.parser;

import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.parser.type.BoardValue;
import net.alromex.sgf.parser.type.CharValue;
import net.alromex.sgf.parser.type.ColorValue;
import net.alromex.sgf.parser.type.FloatValue;
import net.alromex.sgf.parser.type.IntValue;
import net.alromex.sgf.parser.type.StringValue;

public class PropertyParser implements PropertyConstants {

	public PropertyParser() {
	}

	public void addNodeData(SGFTokenizer st, NodeDataContainer data,
			GenericProperty prop, String value1, String value2)
			throws SGFReadError {
		// A repeated non-repeatable property keeps its first value, and the new one only produces
		// a warning.
		if (!prop.isRepetitionAllowed() && data.isPropertyPresent(prop)) {

			st.addWarning(new SGFReadWarning(st, SGFReadError.SGF_WARN_VALUE_NOT_MULTIPLE, prop.getSGFId()));
			return;
		}
		PropertyValue val = parseValue(st, prop, value1, value2);
		if (val != null)
			data.addProperty(prop, val);
	}

	/**
	 * The first matching type bit wins, checked in a fixed order. For example, allowed bits for
	 * both number and real give an IntValue.
	 */
	public ElementaryValue getElementary(int allowed, String value) {
		if ((allowed & TYPE_TEXT) != 0)
			return new StringValue(value);
		else if ((allowed & TYPE_NUMBER) != 0)
			return new IntValue(value);
		else if ((allowed & TYPE_REAL) != 0)
			return new FloatValue(value);
		else if ((allowed & TYPE_SIMPLETEXT) != 0)
			return new CharValue(value);
		else if ((allowed & TYPE_COLOR) != 0)
			return new ColorValue(value);
		else if ((allowed & TYPE_POINT) != 0)
			return new BoardValue(value, null);
		else {
			// Unrecognised bits still give a StringValue, so the value text is kept.
			SGFUtil.printLog("fallback: allowed not recognized");
			return new StringValue(value);
		}
	}

	public PropertyValue parseValue(SGFTokenizer st, GenericProperty prop,
			String value1, String value2)
			throws SGFReadError {

		int count = 0;
		int vmax = prop.getMaxValueCount();
		int vmin = prop.getMinValueCount();
		String defVal1 = prop.getDefaultValue();
		// A second string sets the count to 2 even when the first string is null.
		if (value2 != null) {
			count = 2;
		} else if (value1 != null) {
			count = 1;
		} else
			count = 0;
		// try to recover from allowed structure violations
		if (count > vmax) {
			if (count == 2)
			{
				st.addWarning(new SGFReadWarning(st, SGFReadError.SGF_WARN_VALUE_2_NOT_ALLOWED, prop.getSGFId()));
			}
			else
			{
				st.addWarning(new SGFReadWarning(st, SGFReadError.SGF_WARN_VALUE_NOT_ACCEPTED, prop.getSGFId()));
			}
			// Extra values are dropped by lowering the count. With a maximum of 1 and two strings,
			// only value1 is converted.
			count = vmax;
		}
		if (count < vmin) {
			if (count == 0 && count < vmin) {
				if (defVal1 != null) {
					// A too-short property is padded first with the property's default value, then
					// with empty strings where the allowed types permit them.
					count = 1;
					value1 = defVal1;
				} else if ((prop.getAllowedTypes(vmin, 0) & 0xc) != 0) {
					// char or string values may be empty
					count = 1;
					value1 = "";
				}
			}
			if (count == 1 && count < vmin)
				if ((prop.getAllowedTypes(vmin, 1) & 0xc) != 0) {
					count = 2;
					value2 = "";
				}
			// If padding still falls short, a warning is added and null is returned, so
			// addNodeData stores nothing.
			if (count < vmin) {
				st.addWarning(new SGFReadWarning(st, SGFReadError.SGF_WARN_VALUE_MUST_HAVE, prop.getSGFId()));
				return null;
			}
		}
		if (count == 0)
			return PropertyValue.getPropertyValue((ElementaryValue)null);
		// Allowed types are looked up by count and index, so the one-value and two-value forms of
		// a property can use different types.
		ElementaryValue val1 = getElementary(prop.getAllowedTypes(count, 0),
				value1);
		if (count == 1)
			return PropertyValue.getPropertyValue(val1);
		ElementaryValue val2 = getElementary(prop.getAllowedTypes(count, 1),
				value2);
		return PropertyValue.getPropertyValue(val1, val2);
	}
}

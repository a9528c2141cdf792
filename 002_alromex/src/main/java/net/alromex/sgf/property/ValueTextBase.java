package net.alromex.sgf.property;

import java.util.LinkedHashMap;
import java.util.Map;

import net.alromex.sgf.FamilyValue;

/**
 * Family value that stores its properties as text, a live map SGF id to text. With separate
 * long texts, properties of type text (0x8) go to a map of their own.
 */
public abstract class ValueTextBase extends FamilyValue {
	private final LinkedHashMap<String, String> textValues = new LinkedHashMap<>();
	private final LinkedHashMap<String, String> longValues;

	public ValueTextBase(boolean separateLongText) {
		// Without separate long text both fields are one map, so a put through either is seen by
		// both getters.
		longValues = separateLongText ? new LinkedHashMap<>() : textValues;
	}

	@Override
	public Map<String, String> getTextValues() {
		return textValues;
	}

	/**
	 * @return the long texts, the same map as getTextValues() when they are not kept apart
	 */
	public Map<String, String> getLongValues() {
		return longValues;
	}

	/**
	 * Text for showing a stored value: "" for null, the values of a repeated property joined by
	 * ", ".
	 */
	protected static String combineSGFString(String s) {
		if (s == null)
			return "";
		// E.g. "a][b" becomes "a, b".
		return s.replace("][", ", ");
	}
}

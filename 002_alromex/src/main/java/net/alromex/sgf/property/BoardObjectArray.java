package net.alromex.sgf.property;

import java.util.ArrayList;

import net.alromex.sgf.BoardObject;

/**
 * List of the board objects of one property (setup stones, labels, ...).
 */
public class BoardObjectArray<T extends BoardObject> extends ArrayList<T> {
	/**
	 * Starts empty; the family parsers add objects one by one.
	 */
	public BoardObjectArray() {
	}
}

package net.alromex.util;

/**
 * Iterates the code points of a string; a surrogate pair gives one value.
 */
public class StringIterator implements java.util.Iterator<Integer> {
	private final String str;
	private int pos = 0;

	public StringIterator(String s) {
		str = s;
	}

	@Override
	public boolean hasNext() {
		// pos counts chars, not code points.
		return pos < str.length();
	}

	@Override
	public Integer next() {
		if (!hasNext()) {
			throw new java.util.NoSuchElementException();
		}
		int cp = str.codePointAt(pos);
		// pos advances two chars for a surrogate pair. An unpaired surrogate is returned as its
		// own value.
		pos += Character.charCount(cp);
		return cp;
	}
}

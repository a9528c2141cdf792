/*
 * Keeps a string copy of its input and gives each iteration a fresh StringIterator over it.
 */
package net.alromex.util;

public class CodepointArray implements java.lang.Iterable<Integer> {
	private final String str;
	public CodepointArray(String s) {
		str = s;
	}
	
	public CodepointArray(CharSequence s) {
		str = s.toString();
	}
	
	@Override
	public java.util.Iterator<Integer> iterator() {
		return new StringIterator(str);
	}
}

package net.alromex.util;

import java.util.Arrays;

/**
 * Set of primitive longs with open addressing and linear probing. A free slot holds 0, so the
 * value 0 itself is kept in a flag.
 */
public class LongHashSet implements Cloneable {
	private long[] table;
	private int size;
	private boolean hasZero;

	public LongHashSet(int capacity) {
		int len = 8;
		// The length is a power of two, at least 8 and at least twice the capacity. For example,
		// capacity 5 gives 16.
		while (len < 2 * capacity) {
			len <<= 1;
		}
		table = new long[len];
	}

	/**
	 * @return true if the value was not in the set before
	 */
	public boolean add(long v) {
		if (v == 0) {
			boolean added = !hasZero;
			hasZero = true;
			return added;
		}
		int i = slot(table, v);
		// slot returns either v's own slot or the free slot where v belongs, so one probe answers
		// both cases.
		if (table[i] == v) {
			return false;
		}
		table[i] = v;
		// The table is kept at most half full, so probes stay short and always find a free slot.
		if (++size * 2 > table.length) {
			long[] old = table;
			table = new long[old.length * 2];
			for (long o : old) {
				if (o != 0) {
					// Slot positions depend on the table length, so every value is hashed again
					// into the new table.
					table[slot(table, o)] = o;
				}
			}
		}
		return true;
	}

	public boolean contains(long v) {
		return v == 0 ? hasZero : table[slot(table, v)] == v;
	}

	public void clear() {
		// The table keeps its grown length. Only the contents and counters are reset.
		Arrays.fill(table, 0);
		size = 0;
		hasZero = false;
	}

	@Override
	public Object clone() {
		try {
			LongHashSet s = (LongHashSet) super.clone();
			// The table is copied so that the clone and the original change independently. size
			// and hasZero are copied by super.clone.
			s.table = table.clone();
			return s;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/**
	 * Slot holding v, or the free slot where v belongs.
	 */
	private static int slot(long[] t, long v) {
		int mask = t.length - 1;
		int i = (int) ((v * 0x9E3779B97F4A7C15L) >>> 32) & mask;
		// The loop always ends, because add keeps at least half of the table free.
		while (t[i] != 0 && t[i] != v) {
			i = (i + 1) & mask;
		}
		return i;
	}
}

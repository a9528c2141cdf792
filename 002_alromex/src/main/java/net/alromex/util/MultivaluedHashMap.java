package net.alromex.util;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Map from a key to the set of its values, kept in insertion order.
 */
public class MultivaluedHashMap<K, V> {
	private final HashMap<K, LinkedHashSet<V>> map = new HashMap<K, LinkedHashSet<V>>();

	/**
	 * @return the values of key, or null if it has none
	 */
	public LinkedHashSet<V> get(Object key) {
		// The set returned is the one inside the map, so changes to it change the map.
		return map.get(key);
	}

	public void addValue(K key, V value) {
		// The set is created on the first value of a key. Adding a value the key already has
		// changes nothing.
		map.computeIfAbsent(key, k -> new LinkedHashSet<V>()).add(value);
	}
}

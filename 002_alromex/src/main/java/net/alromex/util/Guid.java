package net.alromex.util;

import java.io.Serializable;
import java.util.UUID;

/**
 * Globally unique id, written and parsed in the usual 8-4-4-4-12 hex form.
 */
public final class Guid implements Serializable {
	private final UUID uuid;

	private Guid(UUID uuid) {
		this.uuid = uuid;
	}

	public static Guid getNewRandom() {
		return new Guid(UUID.randomUUID());
	}

	/**
	 * Reads the text written by toString; other text throws IllegalArgumentException.
	 */
	public static Guid parse(String s) {
		// Surrounding whitespace is trimmed, so the text may carry spaces or a line break.
		return new Guid(UUID.fromString(s.trim()));
	}

	@Override
	public boolean equals(Object o) {
		// Two Guids are equal when their values are equal, whichever object holds them.
		return o instanceof Guid && uuid.equals(((Guid) o).uuid);
	}

	@Override
	public int hashCode() {
		// Matches equals, so equal Guids fall in the same hash bucket.
		return uuid.hashCode();
	}

	@Override
	public String toString() {
		return uuid.toString();
	}
}

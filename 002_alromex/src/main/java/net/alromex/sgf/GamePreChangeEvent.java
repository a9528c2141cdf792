/*
 * Event raised with a game as its source. Before the game changes, it can record which locations
 * will be deleted and what replaces each one. The map is created only on the first add, so every
 * lookup first handles a null map.
 */
package net.alromex.sgf;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Set;

public class GamePreChangeEvent extends EventObject {

	private Game game;
	
	private HashMap<Location, Location> deletedLocation;

	public GamePreChangeEvent(Game g) {
		super(g);
		game = g;
	}
	
	public Game getGame() {
		return game;
	}
	
	public void addDeletedLocation(Location loc, Location rep) {
		if (deletedLocation == null) deletedLocation = new HashMap<Location, Location>();
		deletedLocation.put(loc, rep);
	}
	
	public void addDeletedLocation(Location[] loc, Location rep) {
		if (deletedLocation == null) deletedLocation = new HashMap<Location, Location>();
		for (Location element : loc) deletedLocation.put(element, rep);
	}

	public Location getReplacement(Location loc) {
		if (deletedLocation == null) return null;
		return deletedLocation.get(loc);
	}
	
	/**
	 * Follows replacements until one is unmapped: with A→B and B→C, asking for A gives C. An
	 * unknown key gives null, and a key mapped to null gives the key itself.
	 */
	public Location getReplacementRecursive(Location loc) {
		if (deletedLocation == null) return null;
		if (!deletedLocation.containsKey(loc)) return null;
		for (;;) {
			Location next = deletedLocation.get(loc);
			if (next == null) return loc;
			loc = next;
		}
	}
	
	/**
	 * Before any add this returns an empty immutable set; afterwards it returns the map's live key
	 * view.
	 */
	public Set<Location> getDeletedLocations() {
		if (deletedLocation == null) return Collections.emptySet();
		return deletedLocation.keySet();
	}
}

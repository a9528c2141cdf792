/*
 * Holds one named series of game levels and its links to other series. The constructor reads the
 * id itself: a leading 'c' or 'C' marks an Atari Go series, whose number starting at index 2 is
 * the capture count; otherwise that number is the group. LevelSpec objects are made on demand and
 * cached per level. enableAfter joins the next level of this series with level 0 of the other
 * series listed up to a level, found through the static collectionFactory, which must be assigned
 * before any lookup by id.
 */
package net.alromex.engine.levels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.alromex.sgf.SGFUtil;

public abstract class LevelCollection
    implements Serializable, Comparable<LevelCollection> {
    public static final String SPECGROUP_ATARI = "cg1-0";
    public static final String SPECGROUP_ATARI_EXPERT = "cg1-1";
    public static final String SPECGROUP_ATARI_3 = "cg3-0";
    public static final String SPECGROUP_ATARI_5 = "cg5-0";
    public static final String SPECGROUP_GO = "GO0-09";

    @Override
    public int compareTo(LevelCollection o) {
	// Ordering, equals and hashCode all depend only on id, so they agree with each other.
	return id.compareTo(o.id);
    }

    protected abstract static class CollectionFactory {
	public abstract LevelCollection getCollection(String name);

	public abstract Map<String, LevelCollection> getAllCollections();
    }

    public static LevelCollection getCollection(String txt) {
	return collectionFactory.getCollection(txt);
    }

    public static Map<String, LevelCollection> getAllCollections() {
	return collectionFactory.getAllCollections();
    }

    protected LevelCollection(String name, int levelCount) {
	this(name, levelCount, null);
    }

    protected LevelCollection(String name, int levelCount,
	    String[] enableAfterIds) {
	id = name;
	size = levelCount;
	if (enableAfterIds != null && size > 0) {
	    // The ids are attached to the last level, index size-1, as a new list; with zero levels
	    // they are dropped.
	    enableAfter.put(size - 1, new ArrayList<String>(Arrays.asList(enableAfterIds)));
	}
	atariGo = (name.charAt(0) == 'c' || name.charAt(0) == 'C');
	// Digits are scanned from index 3 while the number starts at index 2, so index 2 is always
	// part of it and must be a digit. Example: "cg5-0" stops at '-' (pos 3) and parses "5", giving
	// capture 5 and group 1; "cg1-0" gives capture 1 and group 0; "GO0-09" gives group 0.
	int pos;
	for (pos = 3; pos < name.length()
		&& (name.charAt(pos) >= '0' && name.charAt(pos) <= '9'); pos++)
	    ;
	int par1 = Integer.parseInt(name.substring(2, pos));
	if (atariGo) {
	    atariCapture = par1;
	    setGroup(name.equals(SPECGROUP_ATARI) ? 0 : 1);
	} else {
	    setGroup(par1);
	}
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof LevelCollection)) {
	    return false;
	}
	LevelCollection lc = (LevelCollection) obj;
	return id.equals(lc.id);
    }

    public int hashCode() {
	int hash = 7;
	hash = 83 * hash + (id != null ? id.hashCode() : 0);
	return hash;
    }

    public static boolean isUserSpecific(String n) {
	return !Character.isLowerCase(n.charAt(0));
    }

    public abstract String getName();

    public abstract AttemptGameState createAttempt(int level);

    public abstract int getHumanColor(int level);

    public abstract String getLevelIcon(int level);

    public abstract String getLevelDesc(int level);

    public boolean isClientLocal() {
	return Character.isLowerCase(id.charAt(0));
    }

    public boolean isAtarigo() {
	return atariGo;
    }

    public int getAtariCapture() {
	return atariCapture;
    }

    public int getEngineColor(int level) {
	return SGFUtil.getAlternateColor(getHumanColor(level));
    }

    protected void setEnableAfter(int level, List<String> ea) {
	enableAfter.put(level, new ArrayList<String>(ea));
    }

    protected void setEnableAfter(List<String> ea) {
	setEnableAfter(size - 1, ea);
    }

    protected void setSize(int s) {
	size = s;
    }

    public String getId() {
	return id;
    }

    protected void setGroup(int g) {
	this.group = g;
    }

    public int getGroup() {
	return group;
    }

    public String toString() {
	return "LevelCollection[id=" + id + "]";
    }

    public boolean isPassed(LevelState ls) {
	// Passed once wins reach getLevelGames, which is 1 unless a subclass overrides it.
	return ls.getWins() >= getLevelGames(ls.getLevel());
    }

    public int getLevelGames(int level) {
	return 1;
    }

    public boolean isUserSpecific() {
	return isUserSpecific(getId());
    }

    public LevelSpec getDefaultLevel() {
	return getLevelSpec(0);
    }

    public int getLevelCount() {
	return size;
    }

    public LevelSpec getLevelSpec(int level) {
	// Cached per level, so repeated calls return the same LevelSpec instance.
	LevelSpec ls = specs.get(level);
	if (ls == null) {
	    ls = new LevelSpec(getId(), level);
	    specs.put(level, ls);
	}
	return ls;
    }

    public Set<LevelSpec> enableAfter(LevelState ls) {
	return enableAfter(ls.getLevel());
    }

    public Set<LevelSpec> enableAfter(int level) {
	HashSet<LevelSpec> ena = new HashSet<LevelSpec>();
	int max = getLevelCount();
	if (level + 1 < max) {
	    ena.add(getLevelSpec(level + 1));
	}
	// Lists stored for every level up to and including this one apply, not just this level's;
	// blank ids and ids the factory does not resolve are skipped. Example: with five levels and
	// ids stored at level 4, enableAfter(3) yields level 4 only, and enableAfter(4) yields level 0
	// of each listed series.
	for (int ct = 0; ct <= level; ct++) {
	    ArrayList<String> ea = enableAfter.get(ct);
	    if (ea == null) {
		continue;
	    }
	    for (String lc : ea) {
		if (lc == null || lc.length() <= 0) {
		    continue;
		}
		LevelCollection coll = LevelCollection.getCollection(lc);
		if (coll == null) {
		    continue;
		}
		ena.add(coll.getLevelSpec(0));
	    }
	}
	return ena;
    }
    private final String id;
    private final LinkedHashMap<Integer, LevelSpec> specs
	    = new LinkedHashMap<Integer, LevelSpec>();
    private final HashMap<Integer, ArrayList<String>> enableAfter
	    = new HashMap<Integer, ArrayList<String>>();
    private int size;
    private int group;
    private boolean atariGo;
    private int atariCapture = 0;
    protected static CollectionFactory collectionFactory;
}

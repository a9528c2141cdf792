/*
 * Checks LevelCollection level unlocking, id parsing and LevelSpec text round trips. Tests use
 * Coll, a seven-by-seven atari-go collection that registers itself by id and answers lookups from
 * that registry.
 */
package net.alromex.engine.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class LevelCollectionTest {

    /** Atari-go on 7x7 with the human playing black; registered by id. */
    static class Coll extends LevelCollection {
        /**
         * Static and shared by every test in the run; a later Coll with the same id replaces the
         * earlier one.
         */
        static final Map<String, LevelCollection> ALL = new TreeMap<>();

        /**
         * No trailing ids becomes null rather than an empty array. Every construction registers
         * the collection and installs a factory that answers from ALL.
         */
        Coll(String id, int levels, String... after) {
            super(id, levels, after.length > 0 ? after : null);
            ALL.put(id, this);
            collectionFactory = new CollectionFactory() {
                public LevelCollection getCollection(String name) {
                    return ALL.get(name);
                }

                public Map<String, LevelCollection> getAllCollections() {
                    return ALL;
                }
            };
        }

        void unlockAfter(int level, String id) {
            setEnableAfter(level, List.of(id));
        }

        public String getName() {
            return getId();
        }

        /**
         * Builds a seven-by-seven atari-go game with the level's engine colour and the
         * collection's capture count.
         */
        public AttemptGameState createAttempt(int level) {
            AttemptGameState a = new AttemptGameState(getLevelSpec(level));
            a.createAtariGo("Tester", getEngineColor(level), 7, getAtariCapture());
            return a;
        }

        public int getHumanColor(int level) {
            return 1;
        }

        public String getLevelIcon(int level) {
            return null;
        }

        public String getLevelDesc(int level) {
            return null;
        }
    }

    @Test
    void enableAfterGivesNextLevelAndUnlockedCollections() {
        // Three atari levels, with the GO group named as the collection that follows the last
        // level.
        Coll atari = new Coll(LevelCollection.SPECGROUP_ATARI, 3, LevelCollection.SPECGROUP_GO);
        Coll go = new Coll(LevelCollection.SPECGROUP_GO, 2);
        atari.unlockAfter(0, "cg9-9");
        // The GO group's id is "GO0-09", so a lookup by that name finds the go collection.
        assertSame(go, LevelCollection.getCollection("GO0-09"));
        // Passing level 0 of "cg1-0" with state 1 enables level 1 of the same collection; "cg9-9"
        // is not in the result.
        assertEquals(Set.of(new LevelSpec("cg1-0", 1)), atari.enableAfter(new LevelState("cg1-0", 0, 1)));
        // After the last level, index 2 of 3, the first level of the following collection opens.
        assertEquals(Set.of(new LevelSpec("GO0-09", 0)), atari.enableAfter(2));
        assertEquals(Set.of(go.getLevelSpec(1)), go.enableAfter(0));
        // The same LevelSpec instance comes back on each call.
        assertSame(atari.getLevelSpec(2), atari.getLevelSpec(2));
        assertTrue(atari.isPassed(new LevelState("cg1-0", 0, 1)));
        // State 1 counts as passed and state 0 does not.
        assertFalse(atari.isPassed(new LevelState("cg1-0", 0, 0)));
        assertSame(atari, LevelCollection.getAllCollections().get("cg1-0"));
    }

    @Test
    void idGivesAtarigoCaptureAndGroup() {
        // "cg15-2" reads as atari-go with capture 15 and group 1, and "GO7-09" below reads as
        // group 7 and not atari-go.
        Coll c = new Coll("cg15-2", 1);
        assertTrue(c.isAtarigo());
        assertEquals(15, c.getAtariCapture());
        assertEquals(1, c.getGroup());
        Coll a = new Coll(LevelCollection.SPECGROUP_ATARI, 1);
        assertEquals(0, a.getGroup());
        assertEquals(2, a.getEngineColor(0));
        Coll g = new Coll("GO7-09", 1);
        assertFalse(g.isAtarigo());
        assertEquals(7, g.getGroup());
    }

    @Test
    void levelSpecReadsBackItsText() {
        LevelSpec s = new LevelSpec("cg1-0", 12);
        // toString and the String constructor round trip to an equal spec with the same hash.
        assertEquals(s, new LevelSpec(s.toString()));
        assertEquals(s.hashCode(), new LevelSpec(s.toString()).hashCode());
        assertFalse(s.equals(new LevelSpec("cg1-1", 12)));
    }
}

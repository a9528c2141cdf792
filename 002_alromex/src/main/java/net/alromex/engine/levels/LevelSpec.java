package net.alromex.engine.levels;

/**
 * Identifies one level of a collection; equal by collection id and level. The text form is
 * "id:level", e.g. "cg1-0:3", and is read back by LevelSpec(String).
 */
public final class LevelSpec extends LevelBase {

    public LevelSpec(String collectionId, int level) {
        super(collectionId, level);
    }

    /**
     * Parses the text of toString. The id is everything before the last colon.
     */
    public LevelSpec(String text) {
        // Only the last colon splits, so "a:b:7" gives id "a:b" and level 7, and blanks around the
        // number are trimmed. Text without a colon throws StringIndexOutOfBoundsException, and a
        // bad number throws NumberFormatException.
        this(text.substring(0, text.lastIndexOf(':')),
             Integer.parseInt(text.substring(text.lastIndexOf(':') + 1).trim()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LevelSpec)) {
            return false;
        }
        LevelSpec s = (LevelSpec) o;
        return level == s.level && collectionId.equals(s.collectionId);
    }

    @Override
    public int hashCode() {
        return 31 * collectionId.hashCode() + level;
    }

    @Override
    public String toString() {
        return collectionId + ":" + level;
    }
}

package net.alromex.engine.levels;

import java.io.Serializable;

/**
 * A level of a level collection, named by the collection id and the level number from 0.
 */
public abstract class LevelBase implements Serializable {
    protected final String collectionId;
    protected final int level;

    protected LevelBase(String collectionId, int level) {
        this.collectionId = collectionId;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Looks the collection up by id through the registered collection factory.
     */
    public LevelCollection getCollection() {
        return LevelCollection.getCollection(collectionId);
    }

    /**
     * A LevelState never equals a LevelSpec, so compare levels through this copy, which keeps the
     * id and the level.
     */
    public LevelSpec getSpecCopy() {
        return new LevelSpec(collectionId, level);
    }
}

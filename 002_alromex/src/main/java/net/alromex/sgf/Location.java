package net.alromex.sgf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place in the game tree. A Variation's children are Nodes, a Node's children are the
 * Variations branching after it. Equality is identity.
 */
public abstract class Location implements Serializable {
    /**
     * Null for a detached location and for the main line.
     */
    private Location parent;
    private final ArrayList<Location> children = new ArrayList<>();

    public Location getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public Location getChildAt(int index) {
        return children.get(index);
    }

    /**
     * @return index of the child, -1 when it is not a child of this
     */
    public int getIndex(Location child) {
        // Uses equals, which is identity here, so an equal-looking node elsewhere gives -1.
        return children.indexOf(child);
    }

    /**
     * The child must be detached: its parent is overwritten without removing it from the old
     * parent's list.
     */
    void insertChild(int index, Location child) {
        child.parent = this;
        children.add(index, child);
    }

    void removeChild(Location child) {
        // The parent link is cleared only when the child was really here.
        if (children.remove(child)) {
            child.parent = null;
        }
    }
}

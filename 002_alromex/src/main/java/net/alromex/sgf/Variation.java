package net.alromex.sgf;

/**
 * Linear sequence of nodes. The game's main line is Game.getRoot(); other variations hang below
 * the node they branch after.
 */
public class Variation extends Location {
    public Node getNodeAt(int index) {
        return (Node) getChildAt(index);
    }

    public Node getLastNode() {
        // Needs at least one node; an empty variation makes the index -1.
        return getNodeAt(getChildCount() - 1);
    }

    /**
     * @return the node this variation branches after, null for the main line
     */
    public Node getParentNode() {
        // The main line has no parent, so this is null there.
        return (Node) getParent();
    }
}

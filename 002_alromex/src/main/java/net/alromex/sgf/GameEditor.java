package net.alromex.sgf;

import net.alromex.sgf.property.ValueMove;

/**
 * Edits a game tree. Changes are made at once; commit() ends an edit: it renumbers the moves,
 * marks the game modified and tells the game's change listeners. A commit without changes does
 * nothing.
 */
public class GameEditor {
    private final Game game;
    private boolean changed;

    GameEditor(Game g) {
        game = g;
    }

    /**
     * Sets the value of the value's family on the node, replacing an earlier one.
     */
    public void editProperty(Node node, FamilyValue value) {
        node.setValue(value);
        changed = true;
    }

    /**
     * Same as editProperty.
     */
    public void editModifyProperty(Node node, FamilyValue value) {
        editProperty(node, value);
    }

    /**
     * Announces that a value of the node is about to be changed in place.
     */
    public void editPropertyEditStart(Node node) {
        // Only flags a change, so the next commit fires even when the value is edited in place
        // without another editor call.
        changed = true;
    }

    /**
     * Sets a changed or new value on the node.
     */
    public void editPropertyChange(Node node, FamilyValue value) {
        editProperty(node, value);
    }

    /**
     * Adds a node with the move after the given node: in its variation when the node is the last
     * one there, else as a new variation branching after it.
     *
     * @return the new node
     */
    public Node editAddMove(Node node, ValueMove move) {
        // The move becomes the node's only value.
        Node n = new Node(move);
        editAddNode(node, n, false);
        return n;
    }

    /**
     * Inserts a detached node after the given one: in the same variation when sameVariation is
     * set or the node is the last one there, else as a new variation branching after it.
     */
    public void editAddNode(Node node, Node newNode, boolean sameVariation) {
        // The node must sit in a variation; a detached node has no parent variation.
        Variation var = node.getParentVariation();
        int inx = var.getIndex(node);
        // The node is last in its variation, so appending keeps one line instead of opening a
        // branch.
        if (sameVariation || inx == var.getChildCount() - 1) {
            var.insertChild(inx + 1, newNode);
        } else {
            Variation v = new Variation();
            // New branches go after the node's existing variations.
            node.insertChild(node.getChildCount(), v);
            v.insertChild(0, newNode);
        }
        changed = true;
    }

    /**
     * Creates a variation branching after the node, with a first node holding value (an empty
     * node for null); first puts it before the other variations of the node.
     *
     * @return the new node
     */
    public Node editAddVariation(Node node, FamilyValue value, boolean first) {
        Variation v = new Variation();
        // Index 0 puts the variation before the others; getChildCount appends it last.
        node.insertChild(first ? 0 : node.getChildCount(), v);
        Node n = value == null ? new Node() : new Node(value);
        v.insertChild(0, n);
        changed = true;
        return n;
    }

    /**
     * Removes every value of the node; the node and its variations stay.
     */
    public void editClearContent(Node node) {
        node.clearValues();
        changed = true;
    }

    /**
     * Removes the node with the variations branching after it. A variation left empty is removed
     * too; the main line keeps an empty root node.
     */
    public void editDeleteNode(Node node) {
        Variation var = node.getParentVariation();
        // The node's branching variations are its children, so they go with it.
        var.removeChild(node);
        if (var.getChildCount() == 0) {
            Node parent = var.getParentNode();
            // An empty side variation is dropped from the node it branched after.
            if (parent != null) parent.removeChild(var);
            else var.insertChild(0, new Node());
        }
        changed = true;
    }

    public void commit() {
        if (!changed) return;
        // Cleared before the listeners run, so an edit a listener makes through this editor counts
        // as a new change for a later commit.
        changed = false;
        // Renumbered before the event, so listeners read current move numbers.
        game.renumberMoves();
        game.setModified(true);
        game.fireGameChanged();
    }
}

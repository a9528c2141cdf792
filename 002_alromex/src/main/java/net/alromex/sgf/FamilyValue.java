package net.alromex.sgf;

import java.io.Serializable;
import java.util.Map;

import net.alromex.sgf.view.Diagram;

/**
 * Content of one property family on one node.
 */
public abstract class FamilyValue implements Serializable {
    private Node node;

    /**
     * Must return the FamilyDef whose parseNode2SGF writes this value, because writeSequence in
     * Game calls it through here.
     */
    public abstract FamilyDef getFamily();

    /**
     * @return the live map SGF id to text for text families, null for the others
     */
    public Map<String, String> getTextValues() {
        return null;
    }

    /**
     * @return the node holding this value, null when it is detached
     */
    public Node getNode() {
        return node;
    }

    /**
     * Package-private, so only code in this package attaches a value to a node.
     */
    void setNode(Node n) {
        node = n;
    }

    /**
     * Applies this value to a diagram built node by node up to its current node.
     */
    public void applyValue(Game game, Node node, Diagram d) {
    }

    /**
     * Undoes applyValue.
     */
    public void clearValue(Game game, Node node, Diagram d) {
    }
}

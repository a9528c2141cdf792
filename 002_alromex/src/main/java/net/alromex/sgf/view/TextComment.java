package net.alromex.sgf.view;

import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Node;

/**
 * Text of a node collected for a diagram: the value whose text is shown, at its node.
 */
public class TextComment {
    private final Node node;
    private final FamilyValue value;

    /**
     * The diagram argument is not kept.
     */
    public TextComment(Diagram diagram, Node node, FamilyValue value) {
        this.node = node;
        this.value = value;
    }

    public Node getNode() {
        return node;
    }

    public FamilyValue getValue() {
        return value;
    }
}

package net.alromex.sgf.view;

/**
 * Options of building a Diagram.
 */
public class DiagramState {
    /**
     * False by default, so comments are collected only after setCollectComment(true).
     */
    private boolean collectComment;

    /**
     * @return true when the comments of the nodes are collected into the diagram
     */
    public boolean isCollectComment() {
        return collectComment;
    }

    public void setCollectComment(boolean collect) {
        collectComment = collect;
    }
}

package net.alromex.sgf.view;

import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;

/**
 * Current position in a game.
 */
public class GameCursor {
    private Game game;
    private Node currentNode;
    private final DiagramState state = new DiagramState();

    public GameCursor() {
    }

    public Game getGame() {
        return game;
    }

    /**
     * Sets the game; the current node becomes its root node.
     */
    public void setGame(Game g) {
        game = g;
        // g must not be null, since its root node is read at once.
        currentNode = g.getRootNode();
    }

    public Node getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(Node n) {
        currentNode = n;
    }

    public DiagramState getState() {
        return state;
    }

    /**
     * @return the board at the current node, built by applying the values of every node from the
     *         root node on
     */
    public Diagram getCurrentDiagram() {
        // Each call builds a fresh diagram, so later changes to the game show up on the next call.
        Diagram d = new Diagram(game, state, currentNode);
        for (Node n : game.getPath(currentNode)) {
            // Values are applied root first and in node order, so a later capture or setup acts on
            // the earlier stones.
            for (FamilyValue v : n.getValues()) {
                v.applyValue(game, n, d);
            }
        }
        return d;
    }
}

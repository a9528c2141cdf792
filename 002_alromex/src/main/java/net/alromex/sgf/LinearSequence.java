package net.alromex.sgf;

import java.util.AbstractList;

/**
 * Iterate nodes along linear path between some variations.
 */
class LinearSequence extends AbstractList<Node> {
    /**
     * The locations defining the path. Pairs of [parentVariation, endPos], where endPos is
     * the location ending the path portion inside parentVariation.
     */
    protected Location path[];

    /**
     * Length of path portion for this pair of variations.
     */
    protected int lengths[];

    /**
     * Total length of path. Length of list.
     */
    protected int size;

    /**
     * Construct linear sequence
     * 
     * @param locs
     *            series of variations, and a position to stop here
     * @param endNode
     *            node ending the last variation, or null for its end
     */
    LinearSequence(Location locs[], Node endNode) {
        // Even slots hold variations and odd slots hold the locations that end them; only even
        // slots of lengths get a value.
        path = locs;
        lengths = new int[path.length];

        for (int i = 0; i < path.length; i += 2) {
            Location par = path[i];
            // By default the whole variation is used.
            int endIndex = par.getChildCount() - 1;
            if (i < path.length - 2) {
                // A middle variation runs up to and including the next path location.
                endIndex = par.getIndex(path[i + 1]);
            } else if (endNode != null && endNode != par) {
                int tmp = par.getIndex(endNode);
                // An endNode not found in the last variation leaves it at full length.
                if (tmp >= 0) endIndex = tmp;
            }
            size += endIndex + 1;
            lengths[i] += endIndex + 1;
        }

    }

    @Override
    public Node get(int index) {
        if (index >= size || index < 0) {
            throw new IndexOutOfBoundsException(index + " not in range 0..." + size);
        }
        // Odd slots have length 0 and are skipped by the subtraction.
        for (int i = 0; i < path.length; i++) {
            Location loc = path[i];
            if (index < lengths[i]) return (Node) loc.getChildAt(index);
            index -= lengths[i];
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean contains(Object obj) {
        if (!(obj instanceof Node)) return false;
        return contains((Node) obj);
    }

    public boolean contains(Node node) {
        Variation variation = node.getParentVariation();
        for (int i = 0; i < path.length; i += 2) {
            // Only the first matching variation in the path is checked.
            if (path[i] == variation) return variation.getIndex(node) < lengths[i];
        }
        return false;
    }

    @Override
    public int indexOf(Object obj) {
        if (!(obj instanceof Node)) return -1;
        return indexOf((Node) obj);
    }

    public int indexOf(Node node) {
        Variation variation = node.getParentVariation();
        for (int i = 0; i < path.length; i += 2) {
            if (path[i] == variation) {
                int index = variation.getIndex(node);
                if (index >= lengths[i]) return -1;
                // Adds the lengths of all earlier variations to turn a local index into a list
                // index.
                for (int j = i - 2; j >= 0; j -= 2) {
                    index += lengths[j];
                }
                return index;
            }
        }
        return -1;
    }
}

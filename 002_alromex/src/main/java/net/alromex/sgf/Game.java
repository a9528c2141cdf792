package net.alromex.sgf;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.GameIOConfig;
import net.alromex.sgf.parser.GenericPropertyFamily;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.SGFParser;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFTokenizer;
import net.alromex.sgf.parser.SGFWriter;
import net.alromex.sgf.property.FamilyRoot;
import net.alromex.sgf.property.ValueInfo;

/**
 * A game tree with its board size, I/O configuration and listeners. Edits go through the
 * GameEditor and take effect for listeners at its commit.
 */
public class Game implements GameConf, Cloneable, Serializable {
    private final int xSize, ySize;
    private final GameIOConfig config;
    private Variation root;
    private int variationStyle;
    private ArrayList<SGFReadError> errors;
    private boolean modified;
    private transient SGFFile sgfFile;
    private transient PropertyChangeSupport propertyChange;
    private transient ArrayList<GameChangeListener> changeListeners;
    private transient GameEditor editor;

    /**
     * An empty game of x by y points; text is written in UTF-8.
     */
    public Game(int x, int y) {
        this(x, y, new SGFConfig());
        // The config is the fresh SGFConfig made by the delegated constructor, so only this game
        // sees the charset.
        config.setCharacterSet("UTF-8");
    }

    public Game(int x, int y, SGFConfig conf) {
        xSize = x;
        ySize = y;
        config = conf;
        root = new Variation();
        // A new game starts with one empty node, which getRootNode expects.
        root.insertChild(0, new Node());
    }

    /**
     * A deep copy, made by writing this game as SGF and reading it back; the copy is unmodified
     * and belongs to no file.
     */
    @Override
    public Object clone() {
        try {
            // The copy comes from the written SGF, so listeners, the editor and the file are not
            // carried over.
            SGFParser parser = new SGFParser(new SGFTokenizer(new StringReader(getSGF())));
            parser.parseFile();
            return readGame(parser.next(), null);
        } catch (IOException | SGFReadError e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getXSize() {
        return xSize;
    }

    @Override
    public int getYSize() {
        return ySize;
    }

    public GameIOConfig getConfig() {
        return config;
    }

    public int getVariationStyle() {
        return variationStyle;
    }

    public void setVariationStyle(int style) {
        variationStyle = style;
    }

    /**
     * @return problems found while reading, or null
     */
    public ArrayList<SGFReadError> getErrors() {
        return errors;
    }

    public void addError(SGFReadError err) {
        if (errors == null) errors = new ArrayList<>();
        errors.add(err);
    }

    public SGFFile getSGFFile() {
        return sgfFile;
    }

    public void setSGFFile(SGFFile f) {
        sgfFile = f;
    }

    /**
     * The main line.
     */
    public Variation getRoot() {
        return root;
    }

    public Node getRootNode() {
        return root.getNodeAt(0);
    }

    /**
     * @return the editor for programmatic changes; each use ends with commit()
     */
    public synchronized GameEditor getBackgroundEditor() {
        // Made on first use and shared by all callers; the field is transient, so a deserialized
        // game makes a new one.
        if (editor == null) editor = new GameEditor(this);
        return editor;
    }

    /**
     * @return the first game-info value on the main line, or null
     */
    public ValueInfo getFirstGameinfo() {
        Node n = getFirstGameinfoNode();
        // Null when no node of the main line holds game info, since the root node is then
        // returned.
        return n.getValueInfo();
    }

    /**
     * @return the node of the first game-info value on the main line, the root node when there is
     *         none
     */
    public Node getFirstGameinfoNode() {
        // Only the nodes of the main line are scanned, never variations.
        for (int ct = 0; ct < root.getChildCount(); ct++) {
            Node n = root.getNodeAt(ct);
            if (n.getValueInfo() != null) return n;
        }
        return getRootNode();
    }

    /**
     * The nodes from the root node to the given node, in play order.
     */
    public List<Node> getPath(Node node) {
        ArrayList<Location> locs = new ArrayList<>();
        Variation var = node.getParentVariation();
        while (true) {
            // Inserting at the front yields root-first order, with variations and their parent
            // nodes alternating. The loop ends at the variation without a parent node.
            locs.add(0, var);
            Node parent = var.getParentNode();
            if (parent == null) break;
            locs.add(0, parent);
            var = parent.getParentVariation();
        }
        return new LinearSequence(locs.toArray(new Location[locs.size()]), node);
    }

    /**
     * Stone i (0..3) of the atari-go start position, a cross-cut in the centre, played black,
     * white, black, white.
     */
    public static BoardPosition atarigoStartSetup(GameConf conf, int i) {
        // On 19 x 19, x = y = 9 gives (9,9), (10,9), (10,10) and (9,10). On an even size such as
        // 8, the cross sits at 3 and 4.
        int x = (conf.getXSize() - 1) / 2;
        int y = (conf.getYSize() - 1) / 2;
        switch (i) {
        case 0:
            return BoardPosition.getPosition(x, y);
        case 1:
            return BoardPosition.getPosition(x + 1, y);
        case 2:
            return BoardPosition.getPosition(x + 1, y + 1);
        // Any i other than 0 to 2, even out of range, gives the fourth stone.
        default:
            return BoardPosition.getPosition(x, y + 1);
        }
    }

    // ---- modification state and listeners

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean m) {
        boolean old = modified;
        modified = m;
        // PropertyChangeSupport fires nothing when the value does not change.
        getPropertyChange().firePropertyChange("modified", old, m);
    }

    private synchronized PropertyChangeSupport getPropertyChange() {
        // Made lazily because the field is transient and null after deserialization.
        if (propertyChange == null) propertyChange = new PropertyChangeSupport(this);
        return propertyChange;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        getPropertyChange().addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        getPropertyChange().removePropertyChangeListener(l);
    }

    public synchronized void addGameChangeListener(GameChangeListener l) {
        if (changeListeners == null) changeListeners = new ArrayList<>();
        changeListeners.add(l);
    }

    public synchronized void removeGameChangeListener(GameChangeListener l) {
        if (changeListeners != null) changeListeners.remove(l);
    }

    void fireGameChanged() {
        ArrayList<GameChangeListener> ls;
        synchronized (this) {
            if (changeListeners == null) return;
            // Listeners are called on a copy, outside the lock, so a listener may add or remove
            // listeners while it is being notified.
            ls = new ArrayList<>(changeListeners);
        }
        GameChangeEvent e = new GameChangeEvent(this);
        for (GameChangeListener l : ls) l.gameModified(e);
    }

    /**
     * Ends the pending edits of the background editor.
     */
    public void commitChanges() {
        getBackgroundEditor().commit();
    }

    /**
     * Numbers the moves along every path from the root; a variation continues the count of the
     * node it branches after.
     */
    void renumberMoves() {
        renumber(root, 0);
    }

    private static void renumber(Variation var, int number) {
        for (int ct = 0; ct < var.getChildCount(); ct++) {
            Node n = var.getNodeAt(ct);
            BoardMove m = n.getBoardMove();
            // Nodes without a move do not advance the count.
            if (m != null) m.setCachedNumber(++number);
            // number is passed by value, so after move 5 every variation and the main line go on
            // from 6.
            for (int cv = 0; cv < n.getChildCount(); cv++) renumber((Variation) n.getChildAt(cv), number);
        }
    }

    // ---- reading and writing

    /**
     * Builds a game from a parsed game tree.
     *
     * @param defCharset charset used when the file has no CA, or null
     */
    public static Game readGame(NodeDataContainer rootData, String defCharset) {
        Game g = FamilyRoot.getFamilyRoot().getGame(rootData, defCharset);
        // Input conversion runs on every container of the tree before any node is built.
        convert(rootData, g);
        // The root from the constructor is replaced, so the game holds only the nodes that were
        // read.
        g.root = new Variation();
        readSequence(g, g.root, rootData);
        // Move numbers are cached on the moves, so they are set once the whole tree exists.
        g.renumberMoves();
        return g;
    }

    private static void convert(NodeDataContainer c, Game g) {
        for (; c != null; c = c.getNextContainer()) {
            c.doInputConversion(g);
            for (NodeDataContainer v = c.getFirstChild(); v != null; v = v.getSibling()) convert(v, g);
        }
    }

    private static void readSequence(Game g, Variation var, NodeDataContainer c) {
        for (; c != null; c = c.getNextContainer()) {
            Node n = new Node();
            var.insertChild(var.getChildCount(), n);
            for (Map.Entry<GenericPropertyFamily, HashMap<GenericProperty, ArrayList<PropertyValue>>> fam
                    : c.getFamilies().entrySet()) {
                FamilyValue v = ((FamilyDef) fam.getKey()).parseSGF2Node(g, n, fam.getValue());
                // Families that give no value leave the node without one.
                if (v != null) n.setValue(v);
            }
            for (NodeDataContainer v = c.getFirstChild(); v != null; v = v.getSibling()) {
                Variation child = new Variation();
                n.insertChild(n.getChildCount(), child);
                readSequence(g, child, v);
            }
        }
    }

    /**
     * @return the root container of the whole tree, root properties included
     */
    public NodeDataContainer writeGame() {
        return writeSequence(root, true);
    }

    private NodeDataContainer writeSequence(Variation var, boolean main) {
        NodeDataContainer first = null, last = null;
        for (int ct = 0; ct < var.getChildCount(); ct++) {
            Node n = var.getNodeAt(ct);
            NodeDataContainer c = new NodeDataContainer(0);
            // Root properties go only to the first node of the main line.
            if (main && ct == 0) FamilyRoot.getFamilyRoot().parseNode2SGF(this, n, c);
            for (FamilyValue v : n.getValues()) v.getFamily().parseNode2SGF(this, n, c);
            NodeDataContainer lastChild = null;
            for (int cv = 0; cv < n.getChildCount(); cv++) {
                NodeDataContainer vc = writeSequence((Variation) n.getChildAt(cv), false);
                // An empty variation writes nothing and is left out of the children.
                if (vc == null) continue;
                if (lastChild == null) c.setFirstChild(vc);
                else lastChild.setSibling(vc);
                lastChild = vc;
            }
            if (last == null) first = c;
            else last.setNextContainer(c);
            last = c;
        }
        // Null when the variation has no nodes.
        return first;
    }

    /**
     * @return the SGF text of this game, its text encoded in the game's character set with one
     *         char per byte, as SGFFile reads it back
     */
    public String getSGF() {
        StringWriter w = new StringWriter();
        try {
            // An IOException is turned into an unchecked exception, so callers such as clone need
            // not declare it.
            new SGFWriter().writeGame(w, writeGame(), config);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }
}

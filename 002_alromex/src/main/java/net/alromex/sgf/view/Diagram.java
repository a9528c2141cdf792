package net.alromex.sgf.view;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import alromex.gui.view.BoardMetrics;
import net.alromex.sgf.BoardArea;
import net.alromex.sgf.BoardItem;
import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.board.BoardView;
import net.alromex.sgf.property.FamilyFigure;
import net.alromex.sgf.property.ValueFigure;

/**
 * The board of a game at one node, built by applying the values of the nodes on the path to it
 * (see GameCursor): stones after moves, captures and setup, labels, marks, dimming and territory.
 */
public class Diagram extends AbstractBoard {
    private final Game game;
    private final DiagramState state;
    private final Node currentNode;
    private final BoardItem[][] board;
    private final ArrayList<TextComment> comments = new ArrayList<>();
    private final ArrayList<BoardSetup> captured = new ArrayList<>();
    private int autoLabels;
    private Node gameInfoNode;

    public Diagram(Game game, DiagramState state, Node currentNode) {
        this.game = game;
        this.state = state;
        this.currentNode = currentNode;
        sizeX = game.getXSize();
        sizeY = game.getYSize();
        // The array is indexed [x][y]. Every point gets its own item, so getItem never returns
        // null.
        board = new BoardItem[sizeX][sizeY];
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                board[x][y] = new BoardItem();
            }
        }
    }

    public Game getGame() {
        return game;
    }

    public DiagramState getState() {
        return state;
    }

    /**
     * @return the node the diagram shows
     */
    public Node getCurrentNode() {
        return currentNode;
    }

    public Node getGameInfoNode() {
        return gameInfoNode;
    }

    public void setGameInfoNode(Node n) {
        gameInfoNode = n;
    }

    public void addComment(TextComment c) {
        comments.add(c);
    }

    public List<TextComment> getComments() {
        return comments;
    }

    /**
     * @return the points, indexed [x][y]
     */
    public BoardItem[][] getBoard() {
        return board;
    }

    public BoardItem getItem(BoardPosition pos) {
        return board[pos.getX()][pos.getY()];
    }

    @Override
    public int getMoveColor(int x, int y) {
        return board[x][y].getStoneColor();
    }

    /**
     * Places a setup stone; colour 0 clears the point.
     */
    public void setStone(int color, BoardPosition pos) {
        // Points outside this board's size are ignored, not stored.
        if (!pos.isBoard(this)) return;
        getItem(pos).setStone(color == 0 ? null : new BoardSetup(color, pos));
    }

    /**
     * Plays a move: the stone carries the move number, opposing groups left without liberty are
     * captured, then the own group if it has none.
     */
    public void playMove(BoardMove move) {
        BoardPosition pos = move.getPosition();
        if (!pos.isBoard(this)) return;
        int color = move.getColor();
        // The stone is placed first so that it fills a liberty when the neighbouring groups are
        // tested.
        getItem(pos).setStone(new BoardSetup(color, pos, move.getCachedNumber()));
        // Opposing groups are checked before the own group, so a move that takes the last liberty
        // of an enemy group captures it and keeps its stone. Only when no liberty is freed is the
        // own group removed.
        for (BoardPosition n : neighbours(pos)) {
            // Two neighbours in one group each start a check. The first removes the group, and the
            // second then sees an empty point and skips it.
            if (getMoveColor(n) == getAlterColor(color)) captureIfDead(n);
        }
        captureIfDead(pos);
    }

    /**
     * Replaces the dimmed points.
     */
    public void setDimming(List<? extends BoardObject> dimmed) {
        // Everything is cleared first, so the list replaces the earlier dimming. An empty list
        // undims the whole board.
        for (BoardItem[] col : board) {
            for (BoardItem item : col) item.setDimmed(false);
        }
        for (BoardObject o : dimmed) {
            if (o.getPosition().isBoard(this)) getItem(o.getPosition()).setDimmed(true);
        }
    }

    /**
     * Chooses the points of a set grown by getStoneSet.
     */
    public interface PositionFilter {
        /** Called once with the start point. */
        void initialize(BoardItem item, int x, int y);

        /** Whether the neighbour (x, y), reached from (lx, ly), joins the set. */
        boolean accept(BoardItem item, int x, int y, int lx, int ly);
    }

    /**
     * @return the connected points reached from (x, y), which is always in the set, through
     *         neighbours the filter accepts
     */
    public Set<BoardPosition> getStoneSet(PositionFilter filter, int x, int y) {
        BoardPosition start = BoardPosition.getPosition(x, y);
        filter.initialize(getItem(start), x, y);
        Set<BoardPosition> set = new HashSet<>();
        ArrayList<BoardPosition> todo = new ArrayList<>();
        set.add(start);
        todo.add(start);
        while (!todo.isEmpty()) {
            // The search runs depth first. A point is added to set before it is queued, so each
            // point is visited once.
            BoardPosition p = todo.remove(todo.size() - 1);
            for (BoardPosition n : neighbours(p)) {
                if (!set.contains(n) && filter.accept(getItem(n), n.getX(), n.getY(), p.getX(), p.getY())) {
                    set.add(n);
                    todo.add(n);
                }
            }
        }
        return set;
    }

    /**
     * @return the points next to the set that are not in it
     */
    public Set<BoardPosition> getNeighborhood(Set<BoardPosition> set) {
        // The result holds empty points and stones of any colour alike.
        Set<BoardPosition> res = new HashSet<>();
        for (BoardPosition p : set) {
            for (BoardPosition n : neighbours(p)) {
                if (!set.contains(n)) res.add(n);
            }
        }
        return res;
    }

    private void captureIfDead(BoardPosition start) {
        final int color = getMoveColor(start);
        Set<BoardPosition> group = getStoneSet(new PositionFilter() {
            public void initialize(BoardItem item, int x, int y) {
            }

            public boolean accept(BoardItem item, int x, int y, int lx, int ly) {
                return item.getStoneColor() == color;
            }
        }, start.getX(), start.getY());
        for (BoardPosition n : getNeighborhood(group)) {
            // A single empty point next to the group is a liberty and keeps the whole group.
            if (getMoveColor(n) == 0) return;
        }
        for (BoardPosition p : group) {
            BoardItem item = getItem(p);
            // Only stones shown with their number are recorded and labelled. Labels wrap after z,
            // so the 27th labelled point gets a again.
            if (item.isViewStoneNumber()) {
                captured.add(item.getStone());
                // The point gets the next letter once, so that notes can refer to it when empty.
                if (item.getAutoLabel() == null) item.setAutoLabel(String.valueOf((char) ('a' + autoLabels++ % 26)));
            }
            // The stone is removed after recording it, so the captured list keeps the stone
            // itself.
            item.setStone(null);
        }
    }

    /**
     * @return the numbered stones captured on the way to the current node, in the order taken
     */
    public List<BoardSetup> getCapturedMoves() {
        return captured;
    }

    /**
     * @return the bounds of the points that the last view (VW) on the way to the current node
     *         shows, or null for the whole board
     */
    public BoardArea getPrintBounds() {
        BoardArea area = null;
        // The path runs from the root, so a later VW overrides an earlier one.
        for (Node n : game.getPath(currentNode)) {
            ValueFigure f = (ValueFigure) n.getFamilyValue(FamilyFigure.getFamilyFigure());
            // An empty VW shows the whole board again; a figure without VW keeps the view.
            if (f != null && f.getView() == null && f.getShowWholeBoard()) area = null;
            if (f == null || f.getView() == null || f.getView().isEmpty()) continue;
            // Low bounds start at the size and high bounds at 0, so the first point sets both. For
            // example, points (2,3) and (5,1) give the area (2,1)-(5,3).
            int lx = sizeX, ly = sizeY, hx = 0, hy = 0;
            for (BoardView v : f.getView()) {
                BoardPosition p = v.getPosition();
                lx = Math.min(lx, p.getX());
                ly = Math.min(ly, p.getY());
                hx = Math.max(hx, p.getX());
                hy = Math.max(hy, p.getY());
            }
            area = new BoardArea(lx, ly, hx, hy);
        }
        return area;
    }

    /**
     * @return how a note names a board object: a move's stone by its number, any other by the
     *         coordinate of its point; "" for null
     */
    public String getReferenceString(BoardMetrics met, Object obj) {
        // A stone whose number is 0 or less is named by its point, like any other object.
        if (obj instanceof BoardSetup && ((BoardSetup) obj).getCachedNumber() > 0)
            return Integer.toString(((BoardSetup) obj).getCachedNumber());
        if (!(obj instanceof BoardObject)) return "";
        BoardPosition p = ((BoardObject) obj).getPosition();
        return BoardMetrics.getColumnName(p.getX()) + met.getRowName(p.getY());
    }

    /**
     * Up to four points; three on an edge and two in a corner.
     */
    List<BoardPosition> neighbours(BoardPosition p) {
        ArrayList<BoardPosition> res = new ArrayList<>(4);
        int x = p.getX(), y = p.getY();
        if (x > 0) res.add(BoardPosition.getPosition(x - 1, y));
        if (x < sizeX - 1) res.add(BoardPosition.getPosition(x + 1, y));
        if (y > 0) res.add(BoardPosition.getPosition(x, y - 1));
        if (y < sizeY - 1) res.add(BoardPosition.getPosition(x, y + 1));
        return res;
    }
}

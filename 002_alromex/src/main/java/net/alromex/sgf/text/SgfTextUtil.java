package net.alromex.sgf.text;

import java.util.ArrayList;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.property.FamilyFigure;
import net.alromex.sgf.property.ValueFigure;
import net.alromex.sgf.view.Diagram;

/**
 * Texts made from games and diagrams.
 */
public class SgfTextUtil {
    /**
     * The diagram's title (the last figure title on the way to its node) merged with the range of
     * the numbered moves it holds, on the board or captured: "Figure 2 (moves 51-100)", or either
     * part alone ("Moves 51-100"), or "" when it has neither.
     */
    public static String mergeDiagramRangeTitle(Diagram d) {
        String title = null;
        // The whole path is walked, so the last figure title on the way wins.
        for (Node n : d.getGame().getPath(d.getCurrentNode())) {
            ValueFigure f = (ValueFigure) n.getFamilyValue(FamilyFigure.getFamilyFigure());
            if (f != null && f.getDiagramTitle() != null) title = f.getDiagramTitle();
        }
        // Captured numbered stones count too, so the range covers moves no longer on the board.
        ArrayList<BoardSetup> stones = new ArrayList<>(d.getCapturedMoves());
        for (BoardItem[] col : d.getBoard()) {
            for (BoardItem item : col) {
                if (item.isViewStoneNumber()) stones.add(item.getStone());
            }
        }
        // high stays 0 with no numbered stones. E.g. numbers 51 and 100 give "moves 51-100", and
        // 51 alone gives "move 51".
        int low = Integer.MAX_VALUE, high = 0;
        for (BoardSetup s : stones) {
            low = Math.min(low, s.getCachedNumber());
            high = Math.max(high, s.getCachedNumber());
        }
        String range = high == 0 ? null : low == high ? "move " + low : "moves " + low + "-" + high;
        // The range is capitalised only when it stands alone.
        if (title == null) return range == null ? "" : Character.toUpperCase(range.charAt(0)) + range.substring(1);
        return range == null ? title : title + " (" + range + ")";
    }
}

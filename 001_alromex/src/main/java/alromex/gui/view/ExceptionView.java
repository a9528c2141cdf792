package alromex.gui.view;

import alromex.gui.Utilities;

import java.util.ArrayList;
import java.util.Comparator;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.view.Diagram;

/**
 * One note of a diagram: a numbered stone captured on the way to the diagram's node and the
 * point it stood on, as in "2 at a" (the point's letter) or "2 at 7" (the stone there now).
 */
public class ExceptionView
{
    private final BoardItem stone;
    private final BoardItem point;
    private ArrayList<Object> message;

    private ExceptionView(BoardItem stone, BoardItem point)
    {
        this.stone = stone;
        this.point = point;
    }

    /**
     * @return the notes in move order, empty when no numbered stone was captured
     */
    public static ArrayList<ExceptionView> getExceptionView(Diagram d)
    {
        ArrayList<ExceptionView> list = new ArrayList<>();
        for (BoardSetup s : d.getCapturedMoves()) {
            // The captured stone gets its own item, apart from the item now on its point.
            BoardItem item = new BoardItem();
            item.setStone(s);
            list.add(new ExceptionView(item, d.getItem(s.getPosition())));
        }
        // Notes follow move numbers: white 2 comes before white 8.
        list.sort(Comparator.comparingInt(v -> v.stone.getStone().getCachedNumber()));
        return list;
    }

    /**
     * Splits the note's pattern (FormatText EXCEPTION_AT, "{0} at {1}") into its words and the
     * items that stand for {0}, the stone, and {1}, the point.
     */
    public void parseMessage(BoardMetrics met)
    {
        message = new ArrayList<>();
        String pattern = Utilities.getString("alromex/text/FormatText", "EXCEPTION_AT");
        // Splits before and after each placeholder, keeping it: "{0} at {1}" gives "{0}", " at ",
        // "{1}".
        for (String part : pattern.split("(?=\\{[01]\\})|(?<=\\{[01]\\})")) {
            if (part.matches("\\{[01]\\}")) {
                message.add(new BoardItem[] { (part.charAt(1) == '0') ? stone : point });
            } else if (!part.isBlank()) {
                // Blank parts are dropped and words trimmed, so spacing is left to the output.
                message.add(part.trim());
            }
        }
    }

    /**
     * @return the parts made by parseMessage: String words and BoardItem[] items, in order
     */
    public ArrayList<Object> getMessage(BoardMetrics met)
    {
        // Null until parseMessage has run.
        return message;
    }
}

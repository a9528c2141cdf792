package net.alromex.engine;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.board.BoardMove;

/**
 * A decision from GO engine to play given move on board. GUI may show analyze
 * information, tree data or other things in the GUI.
 */
public class EngineMoveInfo {

    /** State key for dynamic komi. */
    public static final String ENGINE_DYNKOMI = "Dynkomi";

    /** Where to play. */
    public BoardMove move;

    /** Engine-specific state. Examples: dynkomi estimate. */
    public EngineState lastState;

    /** Legal moves. */
    public List<BoardPosition> legal;

    /** Engine-specific move hints. */
    public List<BoardPosition> hints;

    /** Engine-specific, tree data as MoveEstimate structure. */
    public Collection<MoveEstimate> treeData;

    public EngineMoveInfo() {
    }

    public EngineMoveInfo(BoardMove m) {
        move = m;
    }

    public EngineMoveInfo(BoardMove m, List<BoardPosition> leg) {
        move = m;
        legal = leg;
    }

    public EngineMoveInfo(BoardMove m, EngineState ls, List<BoardPosition> leg,
            List<BoardPosition> h) {
        move = m;
        lastState = ls;
        legal = leg;
        hints = h;
    }

    public EngineMoveInfo(BoardMove m, String ls, List<BoardPosition> leg,
            List<BoardPosition> h) {
        move = m;
        setStateString(ls);
        legal = leg;
        hints = h;
    }

    /**
     * Builds "key=value;" for each entry, the format parseStateString reads; returns null rather
     * than an empty string when there is no state.
     */
    public String getStateString() {
        if (lastState != null && !lastState.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : lastState.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).
                        append(";");
            }
            return sb.toString();
        }
        return null;
    }

    public static EngineState parseStateString(String s) {

        if (s == null || s.length() == 0) {
            return null;
        }

        EngineState state = new EngineState();
        // Keys and values are split on both '=' and ';', so "a=1;b=2;" gives pairs a→1, b→2; an
        // odd trailing token is dropped, and a value containing either character shifts the
        // pairing.
        String vals[] = s.split("[\\=\\;]");
        for (int ct = 0; ct < vals.length - 1; ct += 2) {
            state.put(vals[ct], vals[ct + 1]);
        }
        return state;
    }

    public void setStateString(String s) {
        lastState = parseStateString(s);
    }
}

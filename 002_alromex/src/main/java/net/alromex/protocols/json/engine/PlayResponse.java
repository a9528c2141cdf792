/*
 * Engine reply to a play request. It may hold a move with a state string and legal and hint
 * positions, an exit code, a resign value, and a result with dead and seki stone lists. Positions
 * are stored as SGF strings and are converted on every get or set, so each getter builds fresh
 * lists.
 */
package net.alromex.protocols.json.engine;

import java.util.ArrayList;
import java.util.List;

import net.alromex.engine.EngineMoveInfo;
import net.alromex.protocols.json.basic.BoardObjectMsg;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.board.BoardMove;

public class PlayResponse extends EngineResponse {

    /**
     * Holds the move, the state string and the legal and hint positions in string form; the fields
     * are only set through the constructor.
     */
    static class MoveInfo {

        BoardObjectMsg move;
        String ls;
        List<String> legal;
        List<String> hint;

        MoveInfo(BoardObjectMsg m, String l, List<String> lg, List<String> h) {
            move = m;
            ls = l;
            legal = lg;
            hint = h;
        }
    }

    private MoveInfo moveInfo;
    private Integer exitCode;
    private Integer resign;

    private String result;
    private List<String> dead;
    private List<String> seki;

    public PlayResponse() {
    }
    
    public EngineMoveInfo getEngineMove() {
        if (moveInfo == null)
            return null;
        // A moveInfo with no move still yields an EngineMoveInfo, with a null move plus whatever
        // state string and lists it holds.
        BoardMove move = (moveInfo.move != null) ? moveInfo.move.getBoardMove() : null;
        return new EngineMoveInfo(
                move,
                moveInfo.ls,
                parsePositionList(moveInfo.legal),
                parsePositionList(moveInfo.hint));
    }

    /**
     * Null clears moveInfo, so getEngineMove then returns null; otherwise a null move or null list
     * stays null.
     */
    public void setEngineMove(EngineMoveInfo info) {
        if (info == null) {
            moveInfo = null;
        } else {
            BoardObjectMsg move = (info.move != null) ? new BoardObjectMsg(info.move) : null;
            moveInfo = new MoveInfo(
                    move,
                    info.getStateString(),
                    createPositionList(info.legal),
                    createPositionList(info.hints));
        }
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public Integer getResign() {
        return resign;
    }

    public void setResign(Integer res) {
        this.resign = res;
    }

    /**
     * Null stays null instead of becoming an empty list, and the order of the positions is kept.
     */
    private List<String> createPositionList(List<BoardPosition> pos) {
        if (pos == null)
            return null;
        ArrayList<String> res = new ArrayList<String>(pos.size());
        for (BoardPosition p : pos) {
            res.add(p.toSGFPos());
        }
        return res;
    }
        
    private List<BoardPosition> parsePositionList(List<String> pos) {
        if (pos == null)
            return null;
        ArrayList<BoardPosition> res = new ArrayList<BoardPosition>(pos.size());
        for (String p : pos) {
            res.add(BoardPosition.getSGFPositionNew(p));
        }
        return res;
    }
    
    public String getResult() {
        return result;
    }

    public List<BoardPosition> getDead() {
        return parsePositionList(dead);
    }

    public List<BoardPosition> getSeki() {
        return parsePositionList(seki);
    }
    
    /**
     * Sets the result string and both lists together, converting dead and seki to SGF strings.
     */
    public void setResult(String r, List<BoardPosition> d,
            List<BoardPosition> s) {
        result = r;
        dead = createPositionList(d);
        seki = createPositionList(s);
    }
}

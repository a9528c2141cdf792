/*
 * Carries one board object as an SGF position string, a color and a number, and converts to and
 * from BoardPosition and BoardMove. A color or number of 0 is stored as null and read back as 0,
 * so unset and zero read the same.
 */
package net.alromex.protocols.json.basic;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.board.BoardMove;

public class BoardObjectMsg {

    private String p;
    private Integer c;
    private Integer n;

    public BoardObjectMsg() {
    }

    public BoardObjectMsg(BoardPosition pos, int color, int nro) {
        // The position must be non-null, since its SGF form is taken at once.
        p = pos.toSGFPos();
        setC(color);
        setN(nro);
    }

    public BoardObjectMsg(BoardMove move) {
        this(move.getPosition(), move.getColor(), move.getCachedNumber());
    }

    public BoardObjectMsg(int xpos, int ypos, int color, int nro) {
        this(BoardPosition.getPosition(xpos, ypos), color, nro);
    }

    public BoardPosition getPosition() {
        return BoardPosition.getSGFPositionNew(p);
    }

    public BoardMove getBoardMove() {
        // Builds a new BoardMove on every call by parsing the stored SGF string again.
        return new BoardMove(getC(), getPosition(), getN());
    }

    public int getC() {
        return c != null ? c : 0;
    }

    public void setC(int color) {
        c = color != 0 ? color : null;
    }

    public int getN() {
        return n != null ? n : 0;
    }

    public void setN(int nro) {
        n = nro != 0 ? nro : null;
    }

    @Override
    public String toString() {
        return "BoardObject[p=" + p + ",color=" + c + ",nro=" + n + "]";
    }
}

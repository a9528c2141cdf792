/*
 * Move message that holds a number, an SGF position or the word pass, and a one-letter color, and
 * converts these from BoardMove parts. Color 1 is written as b and color 2 as w; reading accepts
 * either case.
 */
package net.alromex.protocols.json.play;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.board.BoardMove;

public class PlayMoveMsg {

    private int n;
    private String p;
    private String c;

    public PlayMoveMsg() {
    }

    public PlayMoveMsg(BoardMove move) {
        setPos(move.getPosition());
        setColor(move.getColor());
        // Only a positive cached number is copied; otherwise n keeps its default of 0.
        if (move.getCachedNumber() > 0) {
            setNro(move.getCachedNumber());
        }
    }

    /**
     * @return the nro
     */
    public int getNro() {
        return n;
    }

    /**
     * @param pNro the nro to set
     */
    public void setNro(int pNro) {
        this.n = pNro;
    }

    /**
     * @return the pos
     */
    public BoardPosition getPos() {
        if (p == null)
            return null;
        if (p.equals("pass")) {
            return BoardPosition.getPassPosition();
        } else {
            return BoardPosition.getSGFPositionNew(p);
        }
    }

    /**
     * @param pos the pos to set
     */
    public void setPos(BoardPosition pos) {
        if (pos.isBoard()) {
            p = pos.toSGFPos();
        } else {
            // Any position that is not on the board is written as pass, and getPos turns pass back
            // into the pass position.
            p = "pass";
        }
    }

    // Colors: 1 = black, 2 = white, 0 = none
    public int getColor() {
        if (c != null) {
            if (c.equalsIgnoreCase("B"))
                return 1;
            else
                if (c.equalsIgnoreCase("W"))
                    return 2;
        }
        return 0;
    }

    public void setColor(int color) {
        switch (color) {
            case 1:
                c = "b";
                break;
            case 2:
                c = "w";
                break;
            default:
                // Any other color stores an empty string, which getColor reads back as 0.
                c = "";
                break;
        }
    }
}

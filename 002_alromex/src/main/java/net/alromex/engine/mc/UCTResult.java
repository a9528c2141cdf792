package net.alromex.engine.mc;

/**
 * Outcome of one playout: the winner, the move count at its end and, per colour, the move number
 * of that side's last real decision.
 */
public class UCTResult implements Cloneable {
    private int winner;
    private int moves;
    /**
     * Indexed by colour, 1 black and 2 white; slot 0 is never read here.
     */
    private int[] lastDecision = new int[3];
    private boolean propagateUp;

    /**
     * The decisions are copied, since the board goes on to the next playout.
     */
    public void setWinner(int w, UCTBoard board) {
        winner = w;
        moves = board.moves;
        // board.lastDecision must hold at least three entries.
        System.arraycopy(board.lastDecision, 0, lastDecision, 0, lastDecision.length);
    }

    public int getWinner() {
        return winner;
    }

    public int getMoves() {
        return moves;
    }

    public int[] getLastDecision() {
        // This is the live array, so changes made by a caller change this result.
        return lastDecision;
    }

    public void setPropagateUp(boolean p) {
        propagateUp = p;
    }

    public boolean isPropagateUp() {
        return propagateUp;
    }

    public void clear() {
        winner = 0;
        moves = 0;
        lastDecision[1] = 0;
        // propagateUp keeps its value through clear.
        lastDecision[2] = 0;
    }

    @Override
    public Object clone() {
        try {
            UCTResult r = (UCTResult) super.clone();
            // super.clone shares the array, so each clone needs its own copy.
            r.lastDecision = lastDecision.clone();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "winner " + winner + " after " + moves + " moves, last decision black " + lastDecision[1]
                + " white " + lastDecision[2];
    }
}

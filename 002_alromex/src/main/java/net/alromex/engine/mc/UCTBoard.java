/*
 * Board base for random playouts that keeps a buffer of candidate empty points. initPerm fills it
 * with empty indices, randomEmpty draws from it and skips entries that have since been filled, and
 * stone removals push the freed points back, compacting the buffer when it is full. It also
 * records, per colour, the move number of the last decision move.
 */
package net.alromex.engine.mc;

import java.util.Set;

import net.alromex.engine.board.BasicBoard;
import net.alromex.engine.board.Group;
import net.alromex.engine.board.RuleSet;
import net.alromex.sgf.BoardPosition;

public abstract class UCTBoard extends PatternBoard {

    public static final int MULT_BOARD_COUNT = 3;
    public static final int MULT_UCT_K = 0;
    public static final int MULT_RAVE_K1 = 1;
    public static final int MULT_RAVE_K2 = 2;
    /**
     * move number of the last decision move, per player color
     */
    public int[] lastDecision = new int[3];
    public final BinomialRandom rand = new BinomialRandom();

    protected UCTBoard(RuleSet r, int xs, int ys) {
	super(r, xs, ys);
    }

    public abstract boolean doWinLossOpt();

    public abstract boolean doPlayBest();

    public abstract UCTBoard getCopy();

    public abstract int makeGoalMove(int pos);

    public abstract boolean[] getPossibleMoves();

    public abstract void playRandomGame(UCTResult result);

    public abstract boolean isGoodRandom(int pos);

    public abstract double[] getHMult();

    public abstract int getTestVal();

    public abstract Set<BoardPosition> getInvalidPositions();

    public int makeGoalMove(int pos, boolean decision) {
	if (decision) {
	    // Recorded before the move, so nextToPlay and moves still describe the position where the
	    // decision was made.
	    lastDecision[nextToPlay] = moves;
	}
	int res = makeGoalMove(pos);
	hashValues.add(hashValue);
	return res;
    }

    protected void createBoardArray(int arrayLen) {
        super.createBoardArray(arrayLen);
    }

    /**
     * bb must be a UCTBoard; only the decision move numbers are copied, not the private
     * empty-point buffer.
     */
    public void copyBoard(BasicBoard bb) {
	super.copyBoard(bb);
	UCTBoard uct = (UCTBoard) bb;
	lastDecision[1] = uct.lastDecision[1];
	lastDecision[2] = uct.lastDecision[2];
    }

    public int getArraySize() {
	return getIndex(sizeX, sizeY) + 1;
    }

    protected int getEmptyCount() {
	int cnt = 0;
	int inc = getIndexXIncrement();
	for (int cy = 0; cy < sizeY; cy++) {
	    int pos = getIndex(0, cy);
	    for (int cx = 0; cx < sizeX; cx++) {
		if (state[pos] == 0) {
		    cnt++;
		}
		pos += inc;
	    }
	}
	return cnt;
    }
    private short[] perm;
    private int permPos = 0;

    protected void initPerm() {
	permPos = 0;
	if (perm == null || perm.length != sizeX * sizeY) {
	    perm = new short[sizeX * sizeY];
	}
	for (int ct = 0; ct < state.length; ct++) {
	    if (state[ct] == 0) {
		perm[permPos++] = (short) ct;
	    }
	}
    }

    /**
     * Example with alter 0: perm=[5,9,12], permPos 3, all empty; the pop leaves permPos at 2, then
     * swp 0 gives perm=[12,9,5] and returns 5, parked at perm[permPos] just past the live range,
     * where unuseRandomEmpty can take it back. Occupied picks move to slot ct, which later draws
     * no longer reach; -1 means every candidate was occupied.
     */
    protected int randomEmpty(int alter) {
	assert (permPos > 0);
	if (alter == 0) {
	    do {
		permPos--;
	    } while (state[perm[permPos]] != 0);
	}
	for (int ct = permPos - alter; ct >= 0; ct--) {
	    int swp = rand.nextInt(ct + 1);
	    short pos = perm[swp];
	    perm[swp] = perm[ct];
	    perm[ct] = perm[permPos];
	    perm[permPos] = pos;
	    if (state[pos] == 0) {
		return pos;
	    }
	}
	return -1;
    }

    protected void unuseRandomEmpty() {
	permPos++;
    }

    /**
     * compacts permutation array, removing non-empty and duplicate intersections
     */
    private void compactPerm() {
	initIBase();
	iBase++;
	// Walking downward means the entry moved in from the end has already been checked and marked.
	for (int cc = permPos - 1; cc >= 0; cc--) {
	    int pos = perm[cc];
	    if (state[pos] == 0 && iterated[pos] != iBase) {
		iterated[pos] = iBase;
	    } else {
		permPos--;
		perm[cc] = perm[permPos];
	    }
	}
    }

    @Override
    protected void removeStone(int pos) {
	// Freed points become candidates again, but only once initPerm has created the buffer.
	if (perm != null) {
	    if (permPos + 1 > perm.length) {
		compactPerm();
	    }
	    perm[permPos++] = (short) pos;
	}
	super.removeStone(pos);
    }

    @Override
    protected void removeGroupStones(Group g) {
	if (perm != null) {
	    if (permPos + g.stoneCount > perm.length) {
		compactPerm();
	    }
	    for (int ct = 0; ct < g.stoneCount; ct++) {
		perm[permPos++] = g.stones[ct];
	    }
	}
	super.removeGroupStones(g);
    }
}

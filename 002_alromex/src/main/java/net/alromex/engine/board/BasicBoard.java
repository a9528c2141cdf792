/*
 * Keeps a Go-style board as a one-dimensional byte array with a border of -1 around it, so
 * neighbor lookups need no bounds checks, and places stones, captures, detects suicide and
 * collects groups on it. setSize or copyBoard must run before any other call. Through initSize
 * they fetch the shared per-size BoardSizeInfo, allocate state and iterated, paint the border and
 * build the direction offset tables that every neighbor walk uses. Flood searches share the
 * iterated array and the iBase stamp, so each search bumps iBase instead of clearing marks.
 * makeMove chains findCaptured and removeCaptured, and restoreCaptured uses the same bit flags to
 * put groups back.
 */
package net.alromex.engine.board;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.WeakHashMap;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.view.AbstractBoard;

public class BasicBoard extends AbstractBoard {
    
	/**
	 * Index of (0,-1), a cell in the top border row, so it can't collide with a playable point;
	 * getIndex and getIndexPos map pass moves to and from it.
	 */
	public static final int PASS_POS = 1;
	
	// Status bits
	protected static final int CAPTURED_SUICIDE = 16;

    /** Stone colors by index; 0 is empty, the border around the board holds -1 */
    protected byte[] state;
    
    /**
     * Per-point status read by getActiveStatus and getActiveLine; it is never allocated here, and
     * while it is null every point reads as active (1).
     */
    protected byte[] activity;
    
    /**
     * Visit stamps for flood searches: a point counts as visited in the current search when its
     * entry equals iBase, so bumping iBase unmarks every point at once.
     */
    protected transient int[] iterated;
    /**
     * Current search stamp; initIBase resets it and the array to 0 once it passes 0x3fffffff, so
     * the increments can't overflow.
     */
    protected transient int iBase = 0;
    
    /**
     * Left, right, up and down offsets, then 0 for the point itself; rebuilt by createDir5 when
     * the size or the arrays change.
     */
    protected final int[] dir = new int[5];
    /** Include X-directions */
    protected final int[] dir8 = new int[8];
    /**
     * The four diagonal offsets only.
     */
    protected final int[] dirX = new int[4];
    
    /**
     * Shared per-size hash keys and point lists, looked up again only when the size changes.
     */
    protected BoardSizeInfo sizeInfo;
    
    /**
     * Hands out one BoardSizeInfo per board size; key and weakly referenced value are the same
     * object, so an entry can go once no board holds that size.
     */
    private static final WeakHashMap<BoardSizeInfo,WeakReference<BoardSizeInfo>> sizes = new WeakHashMap<BoardSizeInfo,WeakReference<BoardSizeInfo>>();
    
    /**
     * Returns the cached info for the size or builds it: per-point black and white hash keys are
     * copied into array-index order, and indexList and posList list every point row by row, x from
     * high to low, as parallel arrays.
     */
    private static BoardSizeInfo getBoardSizeInfo(int x, int y, int arrayLen) {
        BoardSizeInfo s = new BoardSizeInfo(x,y);
        synchronized (sizes) {
            WeakReference<BoardSizeInfo> wi = sizes.get(s);
            BoardSizeInfo ss = wi != null ? wi.get() : null;
            if (ss == null) {
                ss = s;
                ss.bIndexHash = new long[arrayLen];
                ss.wIndexHash = new long[arrayLen];
                ss.indexList = new short[x*y];
                ss.posList = new BoardPosition[x*y];
                
                int ipos = 0;
                for (int cy=0 ; cy<y ; cy++) {
                    // The static variant takes the width from the arguments, since the new size
                    // isn't stored in any field here.
                    int pos = getIndex(0,cy,x,y);
                    for (int cx=x-1 ; cx>=0 ; cx--) {
                        int pp = cx + pos;
                        ss.bIndexHash[pp] = bHashTable[cx][cy];
                        ss.wIndexHash[pp] = wHashTable[cx][cy];
                        ss.posList[ipos] = BoardPosition.getPosition(cx,cy);
                        ss.indexList[ipos] = (short)pp;
                        ipos++;
                    }
                }
                sizes.put(ss,new WeakReference<BoardSizeInfo>(ss));
            }
            return ss;
        }
    }
    
    public BasicBoard() {
    }

    public BasicBoard(int x, int y) {
        setSize(x,y);
    }
    
    public BoardSizeInfo getSizeInfo() {
        return sizeInfo;
    }
    
    public int getArraySize() {
        return getArraySize(sizeX, sizeY);
    }
  
    /**
     * Each row holds sizeX points plus one border cell, which is the right border of one row and
     * the left border of the next.
     */
    protected int getRowLen() {
        return sizeX+1;
    }
    
    public int hashCode() {
        return activeMoveHash();
    }
    
    public boolean equals(Object object) {
        return activeMovesEqual(object);
    }
    
    /**
     * Only state and iterated are sized here; activity is left as it is.
     */
    protected void createBoardArray(int arrayLen) {
        state = new byte[arrayLen];
        iterated = new int[arrayLen];
    }
    
    protected static void createDir5(int[] d, int lstep) {
        d[0] = -1;
        d[1] = 1;
        d[2] = -lstep;
        d[3] = lstep;
        d[4] = 0;
    }
    
    protected static void createDir8(int[] d, int lstep) {
        d[0] = -1;
        d[1] = 1;
        d[2] = -lstep;
        d[3] = lstep;
        d[4] = -1+lstep;
        d[5] = 1-lstep;
        d[6] = -1-lstep;
        d[7] = 1+lstep;
    }
    
    protected static void createDirX(int[] d, int lstep) {
        d[0] = -1+lstep;
        d[1] = 1-lstep;
        d[2] = -1-lstep;
        d[3] = 1+lstep;
    }
  
    /**
     * Sets the size and returns the array length. Arrays are reallocated only when too short, and
     * then the border and direction tables are rebuilt even at an unchanged size; long enough
     * arrays are reused, so cells past arrayLen may keep old data. Example 5x5: rowLen 6, arrayLen
     * 5+1+6*6+1 = 43.
     */
    protected int initSize(int x, int y) {
        boolean sizeChange = sizeX != x || sizeY != y;
        sizeX = x;
        sizeY = y;
        int arrayLen = getArraySize();
        if (sizeChange) {
            sizeInfo = getBoardSizeInfo(sizeX,sizeY,arrayLen);
        }
        if (state==null || state.length < arrayLen) {
            createBoardArray(arrayLen);
            iBase = 0;
            sizeChange = true;
        }
        int rowLen = getRowLen();
        if (sizeChange) {
            // Top and bottom border rows: getIndex(-1,-1) is 0 and getIndex(-1,y) starts the row
            // below the board; each loop writes x+2 cells, for 5x5 cells 0..6 and 36..42.
            int p1 = getIndex(-1,-1);
            int p2 = getIndex(-1,y);
            for (int ct=-1 ; ct<=x ; ct++) {
                state[p1++] = -1;
                state[p2++] = -1;
            }
            // Left and right border columns, stepping one row at a time from y = -1 to y = sizeY.
            p1 = getIndex(-1,-1);
            p2 = getIndex(x,-1);
            for (int ct=-1 ; ct<=y ; ct++) {
                state[p1] = -1;
                state[p2] = -1;
                p1 += rowLen;
                p2 += rowLen;
            }

            createDir5(dir,rowLen);
            createDir8(dir8,rowLen);
            createDirX(dirX,rowLen);
        }
        return arrayLen;
    }

    /**
     * Clears every point even when the size is unchanged, and always returns true.
     */
    public boolean setSize(int x, int y) {
        initSize(x,y);
        clearBoard();
        return true;
    }
    
    /**
     * Takes the other board's size, then copies its whole state array including the border;
     * activity isn't copied.
     */
    public void copyBoard(BasicBoard bb) {
        int alen = initSize(bb.sizeX,bb.sizeY);
        System.arraycopy(bb.state,0,state,0,alen);
    }
  
    /**
     * Zeroes only playable points; border cells stay -1.
     */
    public void clearBoard() {
        for (int cy=0 ; cy<sizeY ; cy++) {
            int pos = getIndex(0,cy);
            for (int cx=pos+sizeX-1 ; cx>=pos ; cx--) {
                state[cx] = 0;
            }
        }
    }

    public int getMoveColor(int x, int y) {
        return state[getIndex(x,y)];
    }

    public int getMoveColor(int pos) {
        return state[pos];
    }

    public int getActiveStatus(int x, int y) {
        if (activity == null)
            return 1;
        return activity[getIndex(x,y)];
    }
  
    /**
     * Returns the key for a stone of toColor at pos for colors 1 and 2; any other value, such as
     * empty, yields 0.
     */
    protected final long hashChange(int pos, int toColor) {
        // Inline switch
        if (toColor == 1)
            return sizeInfo.bIndexHash[pos];
        else if (toColor == 2)
            return sizeInfo.wIndexHash[pos];
        else
            return 0;
    }
  
    /**
     * Copies one board line into res from coordinate startCol on. With xLine, lineNro is the x
     * column and the walk runs along y with a row-sized step; otherwise lineNro is the row. invert
     * walks toward 0, else toward the far edge. Negative startCol shifts the data right, and every
     * entry outside the board or past res.length is 0. Example: width 5, startCol -2, not inverted
     * gives res[0..1] = 0 and res[2..6] = x 0..4.
     */
    public void getMoveLine(byte[] res, boolean xLine, int lineNro, boolean invert, int startCol) {
        if (lineNro < 0 || lineNro >= (xLine ? sizeX : sizeY)) {
            Arrays.fill(res,(byte)0);
            return;
        }
    
        int resStart = startCol < 0 ? -startCol : 0;
        int step;
        int pos;
        int resEnd;
        if (xLine) {
            step = invert ? -(sizeX+1) : sizeX+1;
            pos = getIndex(lineNro,startCol+resStart);
            resEnd = invert ? startCol+1 : sizeY-startCol;
        } else {
            step = invert ? -1 : 1;
            pos = getIndex(startCol+resStart,lineNro);
            resEnd = invert ? startCol+1 : sizeX-startCol;
        }
        if (resEnd > res.length)
            resEnd = res.length;
        if (resEnd < 0)
            resEnd = 0;
        for (int cc=resStart ; cc<resEnd ; cc++) {
            res[cc] = state[pos];
            pos += step;
        }
        for (int cc=0 ; cc<resStart ; cc++)
            res[cc] = 0;
        for (int cc=resEnd ; cc<res.length ; cc++)
            res[cc] = 0;
    }
  
    /**
     * Same layout as getMoveLine but reads activity; while activity is null the covered range is
     * filled with 1 instead.
     */
    public void getActiveLine(byte[] res, boolean xLine, int lineNro, boolean invert, int startCol) {
        if (lineNro < 0 || lineNro >= (xLine ? sizeX : sizeY)) {
            Arrays.fill(res,(byte)0);
            return;
        }
    
        int resEnd;
        int step;
        int pos;
        int resStart = startCol < 0 ? -startCol : 0;
        if (xLine) {
            resEnd = invert ? startCol+1 : sizeY-startCol;
            if (activity == null) {
                // The res.length bound limits the range here, so resEnd isn't clamped first.
                for (int ct=0 ; ct<res.length ; ct++)
                    res[ct] = ct >= resStart && ct < resEnd ? (byte)1 : (byte)0;  
                return;
            }
      
            step = invert ? -(sizeX+1) : sizeX+1;
            pos = getIndex(lineNro,startCol+resStart);
        } else {
            resEnd = invert ? startCol+1 : sizeX-startCol;
            if (activity == null) {
                for (int ct=0 ; ct<res.length ; ct++)
                    res[ct] = ct >= resStart && ct < resEnd ? (byte)1 : (byte)0;
                return;
            }
            step = invert ? -1 : 1;
            pos = getIndex(startCol+resStart,lineNro);
        }
        if (resEnd > res.length)
            resEnd = res.length;
        if (resEnd < 0)
            resEnd = 0;
        for (int cc=resStart ; cc<resEnd ; cc++) {
            res[cc] = activity[pos];
            pos += step;
        }
        for (int cc=0 ; cc<resStart ; cc++)
            res[cc] = 0;
        for (int cc=resEnd ; cc<res.length ; cc++)
            res[cc] = 0;
    }	
  
    protected static int getIndex(int x, int y, int sx, int sy) {
        return x+1+(y+1)*(sx+1);
    }
    
    /**
     * On a 19x19 board the row length is 20, so (0,0) maps to 21 and (-1,-1) to 0.
     */
    public int getIndex(int x, int y) {
       return x+1+(y+1)*(sizeX+1);
    }
  
    /**
     * One past the index of the bottom-right border corner (x,y): for 19x19, 20+20*20+1 = 421.
     */
    public int getArraySize(int x, int y) {
        return x+1+(y+1)*(x+1)+1;
    }
  
    protected int getIndexXIncrement() {
        return 1;
    }
  
    protected int getIndexYIncrement() {
        return sizeX+1;
    }
  
    /**
     * Inverse of getIndex: on 19x19 index 21 gives 21%20-1 = 0; the shared border cell 20 gives x
     * = -1 of row 0.
     */
    protected int getIndexX(int pos) {
        return pos % (sizeX+1) - 1;
    }
  
    protected int getIndexY(int pos) {
        return pos / (sizeX+1) - 1;
    }
  
    public int getIndex(BoardPosition pos) {
    	if (pos.isPass())
    		return PASS_POS;
        return getIndex(pos.getX(),pos.getY());
    }
  
    public BoardPosition getIndexPos(int inx) {
    	if (inx == PASS_POS)
    		return BoardPosition.getPassPosition();
        return BoardPosition.getPosition(getIndexX(inx),getIndexY(inx));
    }

    /**
     * Call before a search that bumps iBase.
     */
    protected final void initIBase() {
        if (iBase > 0x3fffffff) {
            Arrays.fill(iterated,0);
            iBase = 0;
        }
    }
  
    /**
     * Depth-first search over the group of color containing pos that returns true at the first
     * empty orthogonal neighbor. Points are stamped with iBase as they are entered, so each is
     * entered at most once per search; border cells (-1) never match a color or 0. Callers must
     * bump iBase first.
     */
    protected final boolean findLiberty(int color, int pos) {
        assert state[pos] == color;
        iterated[pos] = iBase;
        if (state[pos+dir[0]] == 0) 
            return true;
        if (state[pos+dir[1]] == 0) 
            return true;
        if (state[pos+dir[2]] == 0) 
            return true;
        if (state[pos+dir[3]] == 0) 
            return true;
        for (int cdir=0 ; cdir<4 ; cdir++) {
            int npos = pos+dir[cdir];
            if (state[npos] == color && iterated[npos] < iBase) {
                if (findLiberty(color,npos))
                    return true;
            }
        }
        return false;
    }
  
    // Returns bit flags: bits 0-3 mark captured opponent groups next to pos
    // in directions dir[0..3]; if none is captured, CAPTURED_SUICIDE marks
    // that the group of the given color at pos has no liberties
    protected final int findCaptured(int color, int pos) {
        initIBase();
        int alter = getAlterColor(color);
        int cap = 0;
        for (int cdir=0 ; cdir<4 ; cdir++) {
            // A fresh stamp per direction, so a group touching pos on two sides is searched and
            // flagged once for each side.
            iBase++;
            int npos = pos+dir[cdir];
            if (state[npos] == alter) {
			    if (!findLiberty(alter,npos)) {
				    cap |= 1 << cdir;
                }
		    }
        }
        // The mover's own group is tested only when nothing was captured, since a capture gives
        // the move a liberty.
        if (cap == 0) {
            iBase++;
            if (state[pos] == color) {
                if (!findLiberty(color,pos))
                    cap |= CAPTURED_SUICIDE;
            }
        }
        return cap;
    }
  
    /**
     * Hook called for every stone a capture removes, with its former color; empty here.
     */
    protected void removed(int pos, int color) {
    }

    /**
     * Recursive flood that empties the connected group; each point is cleared before recursing, so
     * it isn't entered again.
     */
    private void removeGroup(int pos) {
        int color = state[pos];
        state[pos] = 0;
        removed(pos,color);
        for (int ct=0 ; ct<4 ; ct++) {
            int npos = pos+dir[ct];
            if (state[npos] == color) {
                removeGroup(npos);
            }
        }
    }
  
    protected void removeCaptured(int pos, int captured) {
        for (int ct=0 ; ct<5 ; ct++) {
            if ((captured & 1 << ct) != 0) {
                int npos = pos+dir[ct];
                // A second bit pointing into a group already removed finds the point empty and is
                // skipped.
                if (state[npos] > 0)
                    removeGroup(npos);
            }
        }
    }
  
    protected void restored(int pos, int color) {
    }

    /**
     * Sets pos to color and spreads into every orthogonally connected empty point, calling
     * restored for each, so the region reached must be enclosed by stones or border.
     */
    private void restoreGroup(int pos, int color) {
        state[pos] = (byte)color;
        restored(pos,color);
        for (int ct=0 ; ct<4 ; ct++) {
            int npos = pos+dir[ct];
            if (state[npos] == 0) {
                restoreGroup(npos,color);
            }
        }
    }
  
    // Puts back the groups flagged in captured, filling empty points next to pos
    protected void restoreCaptured(int pos, int color, int captured) {
        int alterColor = getAlterColor(color);
        for (int ct=0 ; ct<5 ; ct++) {
            if ((captured & 1 << ct) != 0) {
                int npos = pos+dir[ct];
                if (state[npos] == 0) {
                    // Bits 0-3 flagged opponent groups and get the other color; bit 4 is the
                    // mover's own suicided group.
                    restoreGroup(npos,ct < 4 ? alterColor : color);
                }
            }
        }
    }
  
    // Tests the move by placing the stone temporarily; the point is restored afterwards
    protected boolean isSuicideMove(int color, int pos) {
        // Any empty neighbor is a liberty, so suicide is impossible and no search is needed.
        if (state[pos+dir[0]] == 0) return false; 
        if (state[pos+dir[1]] == 0) return false; 
        if (state[pos+dir[2]] == 0) return false; 
        if (state[pos+dir[3]] == 0) return false; 
        byte old = state[pos];
        state[pos] = (byte)color;
        // When an opponent group is captured, findCaptured never sets CAPTURED_SUICIDE, so a
        // capturing move isn't suicide.
        int captured = findCaptured(color,pos);
        state[pos] = old;
        return (captured & CAPTURED_SUICIDE) != 0;
    }
  
    /**
     * Places the stone without checking that the point is empty or the move legal; a suicide
     * removes the mover's own group through the bit-4 path.
     */
    public void makeMove(int color, int x, int y) {
        int pos = getIndex(x,y);
        state[pos] = (byte)color;
        // Find captured and "suicided" stones
        int captured = findCaptured(color,pos);
        if (captured > 0)
            removeCaptured(pos,captured);
    }

    /**
     * Places the stone without any capture test; returns false only when the point is occupied and
     * force is false.
     */
    public boolean makeMoveNocapture(int color, int x, int y, boolean force) {
        int pos = getIndex(x, y);
        if (state[pos] != 0 && !force)
            return false;
        state[pos] = (byte)color;
        return true;
    }
    
    /**
     * Adds the group's stones and liberties to counter. Empty points get stamped too, so a liberty
     * shared by several stones is added only once per search.
     */
    protected final void recurseGroup(Group counter, int color, int pos) {
        assert state[pos] == color;
        iterated[pos] = iBase;
        counter.addStone(pos);
        for (int cdir=3 ; cdir>=0 ; cdir--) {
            int npos = pos+dir[cdir];
            int stat = state[npos];
            // Empty point (0)
            if (stat == 0) {
                if (iterated[npos] < iBase) {
                    counter.addLiberty(npos);
                    iterated[npos] = iBase;
                }
            } else if (stat == color && iterated[npos] < iBase)
                recurseGroup(counter, color, npos);
        }
    }
  
    /**
     * A fresh stamp, so recurseGroup sees no marks from earlier searches.
     */
    protected final void createGroup(Group counter, int color, int pos) {
        initIBase();
        iBase++;
        recurseGroup(counter,color,pos);
    }
    
}

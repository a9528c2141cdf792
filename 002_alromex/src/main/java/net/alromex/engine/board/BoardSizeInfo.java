/*
 * Holds what every board of one size shares: per-point black and white hash keys and point lists,
 * filled by BasicBoard, plus the smallest odd prime not below the point count; equality and
 * hashing use only the dimensions.
 */
package net.alromex.engine.board;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;

public final class BoardSizeInfo implements GameConf {

    public final int x, y;
    public final int sizePrime;

    public long[] bIndexHash;
    public long[] wIndexHash;
    // 1D index for optimized iteration over 2D array
    public short[] indexList;
    public BoardPosition[] posList;
    
    public BoardSizeInfo(int xs, int ys) {
        x = xs;
        y = ys;
        sizePrime = nextPrime(x*y); 
    }
    
    public int getXSize() {
        return x;
    }
    
    public int getYSize() {
        return y;
    }
    
    public int getSizePrime() {
        return sizePrime;
    }
    
    public long getHashForMove(int color, int inx) {
        switch (color) {
        case 1:
            return bIndexHash[inx];
        case 2:
            return wIndexHash[inx];
        default:
            return 0; 
        }
    }
    
    /**
     * Steps through odd numbers from p, or p+1 when p is even, returning the first with no odd
     * divisor up to its square root; for 9x9, 81 is divisible by 3, so 83 comes back, and 0 or 1
     * give 1.
     */
    private int nextPrime(int p) {
        // Try next odd number
        if ((p & 1) == 0)
            p++;
        l1:
        for (;;) {
            for (int ct=3 ; ct*ct<=p ; ct+=2) {
                if (p % ct == 0) {
                    p += 2;
                    continue l1;
                }
            }
            return p;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BoardSizeInfo)) 
            return false;
        // Equality rests on matching hashCode values, that is on 97*x+y+7.
        return hashCode() == obj.hashCode(); 
    }
    
    @Override
    public int hashCode() {
        return 97*x + y + 7; 
    }
    
}

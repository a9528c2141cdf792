/*
 * Mutable record of one group of stones: board indices of its stones and liberties and references
 * to neighboring groups, each in a growable array with its own count. Lists double when the count
 * reaches length minus one, and removals swap the last entry into the gap, so order isn't kept.
 * copyFrom copies counts, stones and liberties but leaves neighbor references unset;
 * copyFromHistory copies them directly, and copyNeighborhood maps them through another group
 * array.
 */
package net.alromex.engine.board;

public final class Group implements Cloneable {

    public int index;
    /**
     * One stone of the group standing for its position; removeStone moves it to stones[0] when
     * that stone is removed.
     */
    public int groupPos;
    public int color;
    public int stoneCount;
    /**
     * Only the first stoneCount entries are valid; the rest is spare capacity.
     */
    public short[] stones = new short[20];
    public int libertyCount;
    public short[] libs = new short[20];
    public int neighborhoodCount;
    public Group[] neighborhood = new Group[10];
    
    Group() {
    }
  
    public void clear() {
        color = 0;
        groupPos = 0;
        stoneCount = 0;
        libertyCount = 0;
        neighborhoodCount = 0;
    }
  
    /**
     * p must be positive; lists are emptied by resetting counts only, so old array contents
     * remain.
     */
    public void clear(int inx, int p, int c) {
        assert p > 0;
        index = inx;
        color = c;
        groupPos = p;
        stoneCount = 0;
        libertyCount = 0;
        neighborhoodCount = 0;
    }
  
    public void addStone(int pos) {
        assert pos > 0;
        // Growth happens one slot before full, so after an add at least one slot stays free.
        if (stoneCount == stones.length-1) {
            short[] st = new short[2*stones.length];
            System.arraycopy(stones,0,st,0,stoneCount);
            stones = st;
        }
        stones[stoneCount++] = (short)pos;
    }
    
    /**
     * Swap-removes the stone; a position not in the group is ignored.
     */
    public void removeStone(int pos) {
        assert pos > 0;
        for (int ct=0 ; ct<stoneCount ; ct++) {
            if (stones[ct] == pos) {
                stones[ct] = stones[stoneCount-1];
                stoneCount--;
                if (pos == groupPos)
                    groupPos = stones[0];
                return;
            }
        }
    }
    
    /**
     * Appends count entries from newStones without checking for duplicates.
     */
    public void addStones(short[] newStones, int count) {
        if (stoneCount+count >= stones.length-1) {
            // The new length 2*(stoneCount+count) leaves free slots after the appended stones.
            short[] st = new short[2*(stoneCount+count)];
            System.arraycopy(stones,0,st,0,stoneCount);
            stones = st;
        }
        System.arraycopy(newStones,0,stones,stoneCount,count);
        stoneCount += count;
    }
  
    public void addLiberty(int pos) {
        assert pos > 0;
        if (libertyCount == libs.length-1) {
            short[] lb = new short[2*libs.length];
            System.arraycopy(libs,0,lb,0,libs.length);
            libs = lb;
        }
        libs[libertyCount++] = (short)pos;
    }
  
    /**
     * Linear scan, so the cost grows with the liberty count.
     */
    public boolean addLibertyIfNew(int pos) {
        assert pos > 0;
        for (int ct=0 ; ct<libertyCount ; ct++) {
            if (libs[ct] == pos)
                return false;
        }
        addLiberty(pos);
        return true;
    }
  
    /**
     * The point must be a liberty; with assertions off a missing point is silently ignored.
     */
    public void removeLiberty(int pos) {
        assert pos > 0 && libertyCount > 0;
        for (int ct=0 ; ct<libertyCount ; ct++) {
            if (libs[ct] == pos) {
                libertyCount--;
                libs[ct] = libs[libertyCount];
                return;
            }
        }
    	assert false;
    }
  
    /**
     * Same swap-removal, but reports whether the point was found.
     */
    public boolean removeLibertyIfExists(int pos) {
        assert pos > 0;
        for (int ct=0 ; ct<libertyCount ; ct++) {
            if (libs[ct] == pos) {
                libertyCount--;
                libs[ct] = libs[libertyCount];
                return true;
            }
        }
    	return false;
    }
    
    public void addNeighborhood(Group g) {
        assert g != null;
        assert g != this;
        if (neighborhoodCount == neighborhood.length-1) {
            Group[] gn = new Group[2 * neighborhood.length];
            System.arraycopy(neighborhood,0,gn,0,neighborhoodCount);
            neighborhood = gn;
        }
        neighborhood[neighborhoodCount++] = g;
    }
    
    public boolean addNeighborhoodIfNew(Group g) {
        assert g != null && g != this;
        for (int ct=0 ; ct<neighborhoodCount ; ct++) {
            if (neighborhood[ct] == g)
                return false;
        }
        addNeighborhood(g);
        return true;
    }
    
    public void removeNeighborhood(Group g) {
        assert g != null && neighborhoodCount > 0;
        for (int ct=0 ; ct<neighborhoodCount ; ct++) {
            if (neighborhood[ct] == g) {
                neighborhoodCount--;
                neighborhood[ct] = neighborhood[neighborhoodCount];
                return;
            }
        }
        assert false;
    }
  
    /**
     * Copies index, color, position, stones and liberties and makes room for neighborhoodCount
     * neighbors, without copying the neighbor references themselves.
     */
    public void copyFrom(Group g) {
        index = g.index;
        color = g.color;
        groupPos = g.groupPos;
        stoneCount = g.stoneCount;
        // Reallocates only when too small, with 10 spare slots; a larger array is reused.
        if (stones.length <= stoneCount)
            stones = new short[stoneCount+10];
        System.arraycopy(g.stones,0,stones,0,stoneCount); 
        libertyCount = g.libertyCount;
        if (libs.length <= libertyCount)
            libs = new short[libertyCount+10];
        System.arraycopy(g.libs,0,libs,0,libertyCount); 
        neighborhoodCount = g.neighborhoodCount;
        if (neighborhood.length <= neighborhoodCount)
            neighborhood = new Group[neighborhoodCount+10];
    }
    
    /**
     * For each neighbor of g takes the group moveGroup holds at that neighbor's groupPos, so
     * moveGroup is indexed by board point; neighborhoodCount must already be set, as copyFrom
     * does.
     */
    public void copyNeighborhood(Group g, Group[] moveGroup) {
    	Group[] gn = g.neighborhood;
        for (int ct=neighborhoodCount-1 ; ct>=0 ; ct--)
            neighborhood[ct] = moveGroup[gn[ct].groupPos];
    }
    
    /**
     * Copies the same neighbor objects g refers to.
     */
    public void copyFromHistory(Group g) {
        copyFrom(g);
        System.arraycopy(g.neighborhood,0,neighborhood,0,neighborhoodCount); 
    }
    
    /**
     * Debug string of the groups' hash codes, e.g. "[123,456]"; Group doesn't override hashCode,
     * so these are identity hash codes.
     */
    public static String groupList(Group[] g, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int ct=0 ; ct<count ; ct++) {
            if (ct > 0) sb.append(",");
            Group gg = g[ct];
            sb.append(Integer.toString(gg.hashCode()));
        }
        return sb.append("]").toString();
    }
}

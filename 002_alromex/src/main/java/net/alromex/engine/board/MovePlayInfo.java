/*
 * Records what one move did: its point, hash and ko fields, and snapshots of the stone lists of
 * the groups it captured or merged. init resets only the point, the suicide flag and the group
 * counts; other public fields keep their values until the caller writes them. Each group list
 * holds at most four entries, since its array has fixed length four and the add methods never grow
 * it.
 */
package net.alromex.engine.board;

public class MovePlayInfo {

	public short pos;
	public short simpleKoPosition;
	public long hashValue;
	public int[] capturedCount = new int[3];
	public boolean suicide;
    boolean[] joinGroupFlags = new boolean[4];

    int capturedGroups;
    /**
     * Slots are created on first use and reused, so their stone arrays persist between moves.
     */
    GroupStones[] captured = new GroupStones[4];
    
    int mergedGroups;
    GroupStones[] merged = new GroupStones[4];
    
    static class GroupStones {
    	int stoneCount;
        short[] stones;

        /**
         * Copies only stone indices, not liberties or neighbors; the array is reused when large
         * enough, otherwise sized with 10 spare slots.
         */
        void copyGroup(Group g) {
            stoneCount = g.stoneCount;
            if (stones == null || stones.length <= stoneCount)
                stones = new short[stoneCount+10];
            System.arraycopy(g.stones,0,stones,0,stoneCount); 
        }
        
        void copyFrom(GroupStones g) {
            stoneCount = g.stoneCount;
            if (stones == null || stones.length <= stoneCount)
                stones = new short[stoneCount+10];
            System.arraycopy(g.stones,0,stones,0,stoneCount); 
        }
    }
   
    /**
     * Deep copy into this object's own GroupStones, so nothing is shared with info; slots past the
     * counts are left as they are.
     */
    public void copyFrom(MovePlayInfo info) {
    	pos = info.pos;
    	simpleKoPosition = info.simpleKoPosition;
    	hashValue = info.hashValue;
        System.arraycopy(info.capturedCount,0,capturedCount,0,3);
        suicide = info.suicide;
        System.arraycopy(info.joinGroupFlags,0,joinGroupFlags,0,4);   
        
        capturedGroups = info.capturedGroups;
        for (int ct=0 ; ct<capturedGroups ; ct++) {
        	if (captured[ct] == null)
        		captured[ct] = new GroupStones();
        	captured[ct].copyFrom(info.captured[ct]);
        }
        mergedGroups = info.mergedGroups;
        for (int ct=0 ; ct<mergedGroups; ct++) {
        	if (merged[ct] == null)
        		merged[ct] = new GroupStones();
        	merged[ct].copyFrom(info.merged[ct]);
        }
    }
    
    public void init(int p) {
        pos = (short)p;
        suicide = false;
        capturedGroups = 0;
        mergedGroups = 0;
    }
    
    public void addCapturedGroup(Group g) {
    	GroupStones gs = captured[capturedGroups];
    	if (gs == null) {
    		gs = new GroupStones();
    		captured[capturedGroups] = gs;
    	}
    	gs.copyGroup(g);
    	capturedGroups++;
    }
    
    /**
     * Appends gcount groups after those already stored; the combined total must stay within four.
     */
    public void addMergeGroups(int gcount, Group[] groups) {
    	for (int ct=0 ; ct<gcount ; ct++) {
        	GroupStones gs = merged[mergedGroups];
        	if (gs == null) {
        		gs = new GroupStones();
        		merged[mergedGroups] = gs;
        	}
    		gs.copyGroup(groups[ct]);
    		mergedGroups++;	
    	}
    }
    
    /**
     * Stored in the captured list like any captured group; the suicide flag isn't set here.
     */
    public void addSuicideGroup(Group g) {
    	addCapturedGroup(g);
    }
    
}

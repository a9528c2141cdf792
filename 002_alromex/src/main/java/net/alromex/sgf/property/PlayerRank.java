/*
 * Parses an SGF rank such as "3d" or "5 kyu" into a number, a unit and trailing free text, writes
 * it back as "rank unit comment", and orders ranks from kyu through dan to pro.
 */
package net.alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerRank extends SGFValue implements Comparable<PlayerRank>{
	
    
    public static final int RANK_KYU=0;
    public static final int RANK_DAN=1;
    public static final int RANK_PRO=2;
    
    private final int rank;
    private final int unit;
    
    private static final String p="([0-9]+) *(k(?:yu)?|d(?:an)?|p(?:ro)?)";
    private static final Pattern rp=Pattern.compile(p,Pattern.CASE_INSENSITIVE);
    
	/**
	 * The pattern must match at the start: "3d (AGA)" gives rank 3, dan and comment "(AGA)". Text
	 * with no leading rank, such as "?", gives rank 0 in the kyu unit with the whole text as
	 * comment.
	 */
	public PlayerRank(String sgfValue) {
		int r=0;
		int u=0;
		
		sgfValue=sgfValue.trim();
		Matcher m=rp.matcher(sgfValue);
		if (m.lookingAt()) {
			comment=sgfValue.substring(m.end());
			if (m.group(1) != null) r=Integer.parseInt(m.group(1));
			if (m.group(2) != null) {
				String ru=m.group(2).toLowerCase();
				// Only a unit starting with k is kyu and only one containing p is pro; any other
				// match of the pattern is dan.
				if (ru.startsWith("k")) u=RANK_KYU;
				else if (ru.contains("p")) u=RANK_PRO;
				else u=RANK_DAN;
			}
			comment=sgfValue.substring(m.end());
		} else {
			comment=sgfValue;
		}
		if (comment!=null) {
			comment=comment.trim();
		} else {
			comment="";
		}
		rank=r;
		unit=u;
	}
	
    public int getUnit() {
        return unit;
    }
    
    public int getRank() {
        return rank;
    }
    
    private static String getUnitString(int u) {
        switch (u) {
        default: return "";
        case RANK_KYU: return "kyu";
        case RANK_DAN: return "dan";
        case RANK_PRO: return "pro";
        }
    }
    
    private String addComment() {
    	if (comment.length()==0) return "";
    	return " "+comment;
    }
    
    @Override
	public String getSgfString() {
		return rank+" "+getUnitString(unit)+addComment();
	}
    
    @Override
    public String toString() {
        return rank+" "+getUnitString(unit)+addComment();
    }

	/**
	 * Units compare first; within kyu the order is reversed, so comparing 2k with 5k gives -1 * -1
	 * = 1 and 2k ranks higher.
	 */
	@Override
	public int compareTo(PlayerRank t) {
		int u1=getUnit();
		
		int u = Integer.compare(u1, t.getUnit());
		if (u != 0) return u; 
		
		return Integer.compare(getRank(), t.getRank())*(u1==RANK_KYU?-1:1);
	}

    /**
     * On a tie this instance is kept.
     */
    public PlayerRank max(PlayerRank r) {
        return (compareTo(r)<0)?r:this;
    }
    
}

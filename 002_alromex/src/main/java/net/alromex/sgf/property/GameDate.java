package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SGF DT value: a comma separated list of ISO dates "YYYY-MM-DD", "YYYY-MM" or "YYYY". After a
 * date an item may leave out what it shares with the one before: "MM-DD" or "DD" after a full
 * date, "MM" after a year and month, so "2024-01-05,06" is two days and "2024-01,03" two months.
 */
public class GameDate extends SGFValue {

	/**
	 * Groups 1-3 match a full item YYYY[-MM[-DD]]. Groups 4-5 match a shortened item of two-digit
	 * fields.
	 */
	private static final Pattern ip=Pattern.compile(
			"([0-9]{4})(?:-([0-9]{2}))?(?:-([0-9]{2}))?|([0-9]{2})(?:-([0-9]{2}))?");

	/** Dates as {year, month, day}; 0 for a month or day not given. */
	private final List<int[]> dates=new ArrayList<int[]>();

	public GameDate(Date date) {
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		// Calendar months start at 0, hence the +1. The fields follow the default time zone.
		dates.add(new int[] {c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH)});
	}

	public GameDate(String sgfValue) {
		sgfValue=sgfValue.trim();
		Matcher m=ip.matcher(sgfValue);
		int pos=0;
		int end=0;
		int[] prev=null;
		// Each item must start exactly at pos, and parsing stops at the first text that is not a
		// date.
		while (m.region(pos,sgfValue.length()).lookingAt()) {
			int[] d;
			if (m.group(1)!=null) {
				d=new int[] {num(m,1),num(m,2),num(m,3)};
			} else if (prev==null || prev[1]==0) {
				break;
			} else if (m.group(5)!=null) {
				// "MM-DD" keeps only the year of the date before.
				d=new int[] {prev[0],num(m,4),num(m,5)};
			} else if (prev[2]!=0) {
				// After a full date a lone field is a day; after a year and month it is a month.
				// For example, "2024-01,03" gives {2024,3,0}.
				d=new int[] {prev[0],prev[1],num(m,4)};
			} else {
				d=new int[] {prev[0],num(m,4),0};
			}
			dates.add(d);
			prev=d;
			end=m.end();
			// Anything but a comma right after an item ends the list.
			if (end>=sgfValue.length() || sgfValue.charAt(end)!=',') break;
			pos=end+1;
		}
		// The text from the end of the last parsed item goes to the comment, with the comma if the
		// next item failed. If nothing parsed, that is the whole text.
		comment=sgfValue.substring(end).trim();
	}

	private static int num(Matcher m,int group) {
		return m.group(group)==null?0:Integer.parseInt(m.group(group));
	}

	@Override
	public String getSgfString() {
		StringBuilder sb=new StringBuilder();
		int[] prev=null;
		for (int[] d:dates) {
			if (prev!=null) sb.append(',');
			// Items are shortened only when they share a year and both have a month, so parsing
			// rebuilds the same dates.
			boolean sameYear=prev!=null && prev[0]==d[0] && prev[1]!=0 && d[1]!=0;
			if (sameYear && prev[2]!=0 && d[2]!=0) {
				// The month is written only when it changes: {2024,1,5},{2024,1,6} gives
				// "2024-01-05,06".
				if (prev[1]!=d[1]) sb.append(String.format("%02d-",d[1]));
				sb.append(String.format("%02d",d[2]));
			} else if (sameYear && prev[2]==0 && d[2]==0) {
				sb.append(String.format("%02d",d[1]));
			} else {
				sb.append(String.format("%04d",d[0]));
				if (d[1]!=0) sb.append(String.format("-%02d",d[1]));
				if (d[2]!=0) sb.append(String.format("-%02d",d[2]));
			}
			prev=d;
		}
		return withComment(sb.toString());
	}
}

package net.alromex.sgf.property;

/**
 * Base of the structured game-info values (rank, result, date, time, rule). A subclass parses the
 * leading part of the SGF text; whatever follows it is kept as the comment and printed back after
 * the parsed part, so unknown text is not lost.
 */
public abstract class SGFValue {

	/**
	 * Starts empty and must not be null, since withComment reads its length.
	 */
	protected String comment="";

	public abstract String getSgfString();

	/**
	 * The parsed part followed by the comment, separated by a space when both are present.
	 */
	protected String withComment(String parsed) {
		// For example, "W+R" with comment "late" gives "W+R late".
		if (comment.length()==0) return parsed;
		if (parsed.length()==0) return comment;
		return parsed+" "+comment;
	}
}

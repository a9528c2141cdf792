package net.alromex.sgf.parser;

/**
 * Family of properties as the parser sees it.
 */
public interface GenericPropertyFamily {
	/**
	 * @return the family's group bits, see PropertyConstants.GROUP_*
	 */
	int getGroup();
}

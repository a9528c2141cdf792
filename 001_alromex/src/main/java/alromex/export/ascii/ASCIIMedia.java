package alromex.export.ascii;

import alromex.export.Media;

/**
 * Base of the text board formats.
 */
public abstract class ASCIIMedia extends Media
{
	private final boolean embed;

	/**
	 * @param embed true for a board to be embedded in other text: no title line above it
	 */
	protected ASCIIMedia(boolean embed)
	{
		// Fixed per instance; ASCIIMediaContext reads it to leave out the title line.
		this.embed = embed;
	}

	public boolean isEmbed()
	{
		return embed;
	}
}

package alromex.export.ascii;

import alromex.export.MediaConfiguration;

/**
 * Settings of a text board: the character of each kind of point and whether the coordinates
 * frame the board.
 */
public abstract class ASCIIMediaConfiguration extends MediaConfiguration
{
	/**
	 * Kinds index chars. BLACK and WHITE equal the stone colours 1 and 2, so a stone's colour
	 * picks its character directly.
	 */
	public static final int EMPTY = 0, BLACK = 1, WHITE = 2, STAR = 3;

	private final char[] chars = new char[4];
	private boolean coordinates;

	protected ASCIIMediaConfiguration(int inx)
	{
		super(inx);
	}

	/**
	 * Characters X black, O white, . empty, , star point; coordinates shown.
	 */
	public void reset()
	{
		chars[EMPTY] = '.';
		chars[BLACK] = 'X';
		chars[WHITE] = 'O';
		chars[STAR] = ',';
		coordinates = true;
	}

	/**
	 * @param kind EMPTY, BLACK, WHITE (the stone colours) or STAR
	 */
	public char getChar(int kind)
	{
		// A kind outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return chars[kind];
	}

	public void setChar(int kind, char ch)
	{
		chars[kind] = ch;
	}

	public boolean isCoordinates()
	{
		return coordinates;
	}

	public void setCoordinates(boolean coordinates)
	{
		this.coordinates = coordinates;
	}
}

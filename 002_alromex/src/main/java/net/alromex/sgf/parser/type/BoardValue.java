package net.alromex.sgf.parser.type;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;

/**
 * Point or move value (type 0x10) as two SGF letters. "" is a pass, and so is "tt" on a board of
 * at most 19x19 (known from the GameConf given, or from the game at input conversion).
 */
public class BoardValue extends ElementaryValue {
	private final String point;
	private boolean pass;

	/**
	 * @param conf a GameConf for the "tt" test, or null
	 */
	public BoardValue(String point, Object conf) {
		// Trimmed, so " aa " is the point "aa" and "  " is a pass.
		this.point = point.trim();
		pass = this.point.length() == 0;
		if (conf instanceof GameConf)
			checkPass((GameConf) conf);
	}

	private void checkPass(GameConf conf) {
		// On larger boards 't' is column 19, so "tt" there is a real point.
		if (point.equals("tt") && conf.getXSize() <= 19 && conf.getYSize() <= 19)
			pass = true;
	}

	@Override
	public void doInputConversion(Game g) {
		// Rechecked with the game's size; pass is only ever set, never cleared.
		checkPass(g);
	}

	@Override
	public boolean isPass() {
		return pass;
	}

	@Override
	public int getLocationX() {
		// -1 for a pass or missing letter, and for any char that is not a letter.
		return pass || point.length() < 1 ? -1 : SGFUtil.getSGF2X(point.charAt(0));
	}

	@Override
	public int getLocationY() {
		return pass || point.length() < 2 ? -1 : SGFUtil.getSGF2X(point.charAt(1));
	}

	/**
	 * @return the position, the pass position for a pass or a value that is no point
	 */
	public BoardPosition getPosition() {
		// Anything other than exactly two letters also reads as a pass.
		if (pass || point.length() != 2)
			return BoardPosition.getPassPosition();
		return BoardPosition.getPosition(getLocationX(), getLocationY());
	}

	@Override
	public boolean isBoard(Game g) {
		return getPosition().isBoard(g);
	}

	@Override
	public String getString() {
		return point;
	}

	@Override
	public String getSGFString(GameIOConfig conf) {
		// A pass is always written as "", even when read as "tt".
		return pass ? "" : point;
	}
}

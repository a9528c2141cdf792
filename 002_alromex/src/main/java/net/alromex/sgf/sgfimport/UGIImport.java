package net.alromex.sgf.sgfimport;

import java.io.IOException;

import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFTokenizer;

/**
 * Reads a UGF game record (.ugi, Japanese, Shift_JIS). The file has sections: "[Header]" with
 * Key=value lines (Size, Hdcp=handicap,komi, Winner=B|W,margin or C for resignation, Date,
 * PlayerB/PlayerW=name,rank,...), then "[Data]" with a line "point,colour and number,time" per
 * stone, e.g. "QD,B1,0". A point is two letters, the column from the left and the row from the
 * bottom, both from 'A'; a point off the board is a pass, and number 0 marks a handicap stone.
 * Other sections (figures, comments) are skipped.
 */
public class UGIImport {

	public NodeDataContainer readGame(SGFTokenizer tt, String charset,
			boolean preview, int previewNodes) throws SGFReadError,
			IOException {
		GameRecord game = new GameRecord(tt, preview, previewNodes);
		String section = "";
		String line;
		while ((line = tt.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			// Any bracketed line starts a new section. Lines in other sections are skipped.
			if (line.startsWith("[") && line.endsWith("]")) {
				section = line;
				continue;
			}
			try {
				if (section.equals("[Header]"))
					readHeader(game, line);
				else if (section.equals("[Data]"))
					readStone(game, line);
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				game.warn(line);
			}
		}
		return game.finish(charset, "Shift_JIS");
	}

	private void readHeader(GameRecord game, String line) throws SGFReadError {
		int eq = line.indexOf('=');
		if (eq < 0) {
			game.warn(line);
			return;
		}
		String key = line.substring(0, eq);
		// -1 keeps trailing empty fields, so "Hdcp=0," still has v[1].
		String[] v = line.substring(eq + 1).split(",", -1);
		if (key.equals("Size"))
			game.size = Integer.parseInt(v[0].trim());
		else if (key.equals("Hdcp")) {
			// HA only from two stones on. No star-point stones are placed here: handicap stones
			// come from [Data] with number 0.
			if (Integer.parseInt(v[0].trim()) >= 2)
				game.info("HA", v[0]);
			game.info("KM", v[1]);
		} else if (key.equals("Winner"))
			game.result(v[0].trim().charAt(0),
					v[1].trim().equals("C") ? "R" : v[1].trim());
		else if (key.equals("Date"))
			game.date(v[0]);
		else if (key.equals("PlayerB")) {
			game.info("PB", v[0]);
			game.info("BR", v[1]);
		} else if (key.equals("PlayerW")) {
			game.info("PW", v[0]);
			game.info("WR", v[1]);
		}
	}

	private void readStone(GameRecord game, String line) throws SGFReadError {
		String[] v = line.split(",");
		// Too few fields or an empty colour field throws here, and readGame warns and goes on.
		char color = v[1].charAt(0);
		if (v[0].length() != 2 || (color != 'B' && color != 'W')) {
			game.warn(line);
			return;
		}
		int x = v[0].charAt(0) - 'A';
		// Rows count from the bottom: on 19x19, row 'A' becomes y 18. Size must be read before
		// [Data].
		int y = game.size - 1 - (v[0].charAt(1) - 'A');
		// Number 0 goes to setup, not to the move chain.
		if (Integer.parseInt(v[1].substring(1)) == 0)
			game.setupStone(color, x, y);
		else
			game.move(color, x, y);
	}
}

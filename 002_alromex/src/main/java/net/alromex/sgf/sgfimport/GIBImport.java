package net.alromex.sgf.sgfimport;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFTokenizer;

/**
 * Reads a GIB game record (Korean, EUC-KR; the board is 19x19). Header lines "\[KEY=value\]"
 * give the players as "name (rank)" in GAMEBLACKNAME/GAMEWHITENAME, the date in GAMEDATE, and
 * in GAMEINFOMAIN a list "KEY:value,..." with GONGJE (komi in tenths), GRLT (result: 0/1 black
 * or white wins by ZIPSU tenths of a point, 3/4 by resignation, 7/8 on time). In the game part,
 * "INI 0 1 handicap ..." gives the handicap, whose stones stand on the usual star points, and
 * each move is "STO 0 number colour(1 black, 2 white) x y", counted from the top left.
 */
public class GIBImport {
	/**
	 * Indexed by GRLT. Codes 2, 5 and 6 give null and write no RE. A code past 8 throws, and
	 * readGame turns that into a warning.
	 */
	private static final String[] RESULT = { "B", "W", null, "BR", "WR",
			null, null, "BT", "WT" };

	public NodeDataContainer readGame(SGFTokenizer tt, String charset,
			boolean preview, int previewNodes) throws SGFReadError,
			IOException {
		GameRecord game = new GameRecord(tt, preview, previewNodes);
		boolean empty = true;
		String line;
		while ((line = tt.readLine()) != null) {
			empty = false;
			line = line.trim();
			String[] v = line.split("\\s+");
			try {
				// "\\[" is a literal backslash and bracket, the two characters every header line
				// starts with.
				if (line.startsWith("\\["))
					header(game, line);
				else if (v[0].equals("INI"))
					game.handicap(Integer.parseInt(v[3]));
				else if (v[0].equals("STO"))
					game.move(v[3].equals("2") ? 'W' : 'B',
							Integer.parseInt(v[4]), Integer.parseInt(v[5]));
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				// A bad number or too few fields skips only this line, with a warning. Reading
				// goes on.
				game.warn(line);
			}
		}
		if (empty)
			throw new SGFReadError(tt, SGFReadError.SGF_END_OF_FILE);
		return game.finish(charset, "EUC-KR");
	}

	private void header(GameRecord game, String line) throws SGFReadError {
		int eq = line.indexOf('=');
		if (eq < 0)
			return;
		// Skips the two leading characters "\[".
		String key = line.substring(2, eq);
		String value = line.substring(eq + 1,
				line.endsWith("\\]") ? line.length() - 2 : line.length());
		if (key.equals("GAMEBLACKNAME"))
			player(game, "PB", "BR", value);
		else if (key.equals("GAMEWHITENAME"))
			player(game, "PW", "WR", value);
		else if (key.equals("GAMEDATE"))
			game.date(value);
		else if (key.equals("GAMEINFOMAIN")) {
			HashMap<String, String> info = new HashMap<>();
			for (String item : value.split(",")) {
				int colon = item.indexOf(':');
				if (colon > 0)
					info.put(item.substring(0, colon), item.substring(colon + 1));
			}
			game.info("KM", tenths(info.get("GONGJE")));
			// A missing GRLT throws here after KM is already kept. A missing GONGJE throws one
			// line earlier and keeps neither.
			String r = RESULT[Integer.parseInt(info.get("GRLT"))];
			if (r != null)
				game.result(r.charAt(0), r.length() > 1 ? r.substring(1)
						: tenths(info.get("ZIPSU")));
		}
	}

	private static String tenths(String value) {
		// Tenths to points: 65 gives "6.5", and 60 gives "6" because stripTrailingZeros drops the
		// ".0".
		return BigDecimal.valueOf(Integer.parseInt(value), 1)
				.stripTrailingZeros().toPlainString();
	}

	private void player(GameRecord game, String name, String rank, String value) {
		// The last '(' is used, so "Lee (9d)" gives rank "9d" and the name "Lee" after info trims
		// it. p > 0 keeps a value that starts with '(' whole as the name.
		int p = value.lastIndexOf('(');
		if (p > 0 && value.endsWith(")")) {
			game.info(rank, value.substring(p + 1, value.length() - 1));
			value = value.substring(0, p);
		}
		game.info(name, value);
	}
}

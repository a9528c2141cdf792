package net.alromex.sgf.sgfimport;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFTokenizer;

/**
 * Reads an NGF game record (Korean, EUC-KR). Twelve header lines come first: title, board size,
 * white player "name rank", black player, site, handicap, (unused), komi in whole points, date
 * "YYYYMMDD...", (unused), result text and the move count. Then each move is a line
 * "PM" + move number (two letters) + colour B/W + column and row letters from the top left, with
 * 'B' for the first line; a point off the board (e.g. "AA") is a pass. Handicap stones are not
 * listed and stand on the usual star points.
 */
public class NGFImport {
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	public NodeDataContainer readGame(SGFTokenizer tt, String charset,
			boolean preview, int previewNodes) throws SGFReadError,
			IOException {
		GameRecord game = new GameRecord(tt, preview, previewNodes);
		int n = 0, handicap = 0;
		String line;
		while ((line = tt.readLine()) != null) {
			line = line.trim();
			try {
				// n counts lines from 0: 1 size, 2 white, 3 black, 5 handicap, 7 komi, 8 date, 10
				// result. Other header lines are ignored.
				switch (n++) {
				case 1:
					// Size comes before the handicap line, so the star points are placed on the
					// right board.
					game.size = Integer.parseInt(line);
					break;
				case 2:
					player(game, "PW", "WR", line);
					break;
				case 3:
					player(game, "PB", "BR", line);
					break;
				case 5:
					handicap = Integer.parseInt(line);
					game.handicap(handicap);
					break;
				case 7:
					// Only whole points are kept; the half point of an even game is implied.
					game.info("KM", handicap == 0 && line.matches("\\d+") ? line
							+ ".5" : line);
					break;
				case 8:
					game.date(line);
					break;
				case 10:
					result(game, line.toLowerCase());
					break;
				default:
					// n is already incremented, so n > 12 means the thirteenth line on, after the
					// twelve header lines.
					if (n > 12 && line.length() > 0)
						move(game, line);
				}
			} catch (NumberFormatException e) {
				game.warn(line);
			}
		}
		// n counts every line read, so only an empty file fails here.
		if (n == 0)
			throw new SGFReadError(tt, SGFReadError.SGF_END_OF_FILE);
		return game.finish(charset, "EUC-KR");
	}

	/**
	 * "name rank", the rank with a trailing '*' dropped.
	 */
	private void player(GameRecord game, String name, String rank, String line) {
		String[] v = line.split("\\s+");
		// The name is the first word only and the rank the last. A one-word line gives no rank.
		game.info(name, v[0]);
		if (v.length > 1)
			game.info(rank, v[v.length - 1].replace("*", ""));
	}

	/**
	 * E.g. "White wins by resignation!", "Black wins by 3.5 points".
	 */
	private void result(GameRecord game, String line) {
		char winner = ' ';
		// Works on lowercased text. White is checked first, so a line matching both patterns
		// counts as W.
		if (line.contains("white win") || line.contains("black lose"))
			winner = 'W';
		else if (line.contains("black win") || line.contains("white lose"))
			winner = 'B';
		String margin = "";
		Matcher m = NUMBER.matcher(line);
		// Resignation and time take precedence over any number in the text.
		if (line.contains("resign"))
			margin = "R";
		else if (line.contains("time"))
			margin = "T";
		else if (m.find())
			margin = m.group();
		game.result(winner, margin);
	}

	private void move(GameRecord game, String line) throws SGFReadError {
		char color = line.length() >= 7 ? line.charAt(4) : ' ';
		if (!line.startsWith("PM") || (color != 'B' && color != 'W')) {
			game.warn(line);
			return;
		}
		// Letters count from 'B': "BB" is 0,0 and "AA" gives -1, a pass.
		game.move(color, line.charAt(5) - 'B', line.charAt(6) - 'B');
	}
}

package net.alromex.sgf.sgfimport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.PropertyFactory;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyParser;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFReadWarning;
import net.alromex.sgf.parser.SGFTokenizer;

/**
 * The container chain of one imported game, in the form the SGF parser builds: a root node with
 * the root and game info properties, a node with the setup stones (the parser also moves setup
 * out of the root), then one node per move. Values are made as the parser makes them from the
 * property's allowed types, and text stays raw until it is decoded with the CA charset.
 */
class GameRecord {
	/**
	 * Year, month and day with any non-digits between them. date() pads month and day to two
	 * digits.
	 */
	private static final Pattern DATE = Pattern
			.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})");

	private final SGFTokenizer tt;
	private final PropertyParser pp = new PropertyParser();
	private final NodeDataContainer root;
	private NodeDataContainer setup;
	private NodeDataContainer last;
	// Moves still to be kept in a preview read, negative when all are kept. Like the parser's
	// preview, previewNodes nodes are read, the root among them.
	private int movesLeft;
	/**
	 * Readers set this from the header before placing stones. Stones placed earlier use 19.
	 */
	int size = 19;

	GameRecord(SGFTokenizer tt, boolean preview, int previewNodes) {
		this.tt = tt;
		// The root takes the line number at construction, before any game line is read.
		root = new NodeDataContainer(line());
		last = root;
		// E.g. previewNodes 10 keeps 9 moves, because the root is the tenth node. The setup node
		// is not counted.
		movesLeft = preview ? previewNodes - 1 : -1;
	}

	private void add(NodeDataContainer data, String id, String value) {
		GenericProperty gp = PropertyFactory.getProperty(id);
		// Converts the text with the property's allowed types, as the SGF parser would.
		data.addProperty(gp, pp.getElementary(gp.getAllowedTypes(1, 0), value));
	}

	/**
	 * Game info in the root node; an empty or null value is left out.
	 */
	void info(String id, String value) {
		if (value != null && value.trim().length() > 0)
			add(root, id, value.trim());
	}

	/**
	 * SGF point of x, y counted from the top left; a point off the board is a pass.
	 */
	private String point(int x, int y) {
		// Off the board gives "", a pass when used for a move.
		if (x < 0 || y < 0 || x >= size || y >= size)
			return "";
		// The leading "" forces string concatenation. Without it the two chars would add as
		// numbers.
		return "" + SGFUtil.getX2SGF(x) + SGFUtil.getX2SGF(y);
	}

	void setupStone(char color, int x, int y) {
		if (setup == null)
			setup = new NodeDataContainer(line());
		// Every setup stone goes to the one setup node, made on first use.
		add(setup, color == 'W' ? "AW" : "AB", point(x, y));
	}

	/**
	 * HA (from two stones on) and the handicap stones on the usual star points: the corners, then the middle of the
	 * left and right sides, then of the upper and lower ones, and the centre for an odd count from
	 * five on.
	 */
	void handicap(int count) {
		if (count < 2)
			return;
		info("HA", Integer.toString(count));
		// E.g. 19x19 gives lo 3, hi 15, mid 9. 9x9 gives lo 2, hi 6, mid 4.
		int lo = size >= 13 ? 3 : 2, hi = size - 1 - lo, mid = size / 2;
		int[][] star = { { hi, lo }, { lo, hi }, { hi, hi }, { lo, lo },
				{ lo, mid }, { hi, mid }, { mid, lo }, { mid, hi } };
		// Stones are capped at nine, but HA above keeps the full count.
		count = Math.min(count, 9);
		// E.g. 5 gives the four corners and the centre. 6 gives the corners plus the left and
		// right sides. 7 gives those six plus the centre.
		int sides = (count >= 5 && count % 2 == 1) ? count - 1 : count;
		for (int i = 0; i < sides; i++)
			setupStone('B', star[i][0], star[i][1]);
		if (sides < count)
			setupStone('B', mid, mid);
	}

	void move(char color, int x, int y) {
		// Once the preview limit is reached, further moves are dropped. A negative count never
		// reaches 0, so all moves are kept.
		if (movesLeft == 0)
			return;
		movesLeft--;
		NodeDataContainer data = new NodeDataContainer(line());
		add(data, color == 'W' ? "W" : "B", point(x, y));
		// Moves chain from the root. finish() later slips the setup node in between.
		last.setNextContainer(data);
		last = data;
	}

	/**
	 * "Black/White + margin" as an SGF result.
	 */
	void result(char winner, String margin) {
		// Any other winner writes no RE, e.g. an NGF result text naming neither colour.
		if (winner == 'B' || winner == 'W')
			info("RE", winner + "+" + margin);
	}

	/**
	 * DT from the first year, month and day in the text, e.g. "2005/2/7" or "20050207".
	 */
	void date(String text) {
		Matcher m = DATE.matcher(text);
		if (m.find())
			info("DT", String.format("%s-%02d-%02d", m.group(1),
					Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
	}

	/**
	 * Zero based number of the line read last, the count the SGF parser gives its nodes and
	 * warnings.
	 */
	private int line() {
		// Never negative, also before the first line is read.
		return Math.max(0, tt.getLineNumber() - 1);
	}

	void warn(String text) throws SGFReadError {
		tt.addWarning(new SGFReadWarning(new NodeDataContainer(line()), true,
				SGFReadError.SGF_WARN_VALUE_NOT_ACCEPTED, text));
	}

	/**
	 * Adds SZ, GM and CA (the given charset, else the one the format uses) and links the setup
	 * node in after the root.
	 */
	NodeDataContainer finish(String charset, String formatCharset) {
		add(root, "SZ", Integer.toString(size));
		add(root, "GM", "1");
		add(root, "CA", charset != null ? charset : formatCharset);
		// Setup goes between the root and the first move, as in the parser's separate setup node.
		if (setup != null) {
			setup.setNextContainer(root.getNextContainer());
			root.setNextContainer(setup);
		}
		return root;
	}
}

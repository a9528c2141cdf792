/*
 * Renders a diagram as LaTeX text into an in-memory buffer, which outputText returns and clipboard
 * copying hands on as a plain string. outputBoard runs writeLatexDiagram once per output
 * iteration. That writes the title, the board size, the stone and label commands inside the print
 * bounds, the display area, and then the exception notes. Stone references inside those notes go
 * through the same item encoder. The painting methods do nothing, and no Graphics2D is provided.
 */
package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.ExceptionView;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;

import net.alromex.sgf.BoardArea;
import net.alromex.sgf.BoardItem;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.board.BoardLabel;
import net.alromex.sgf.board.BoardMarkup;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.text.SgfTextUtil;
import net.alromex.sgf.view.Diagram;

public class LatexMediaContext extends MediaContext
{
	/**
	 * Rebuilt from empty on each outputLatex call; it stays null until the first call, which
	 * outputText reports as an internal error.
	 */
	private StringBuilder latextTxt;
	private final LatexMediaConfiguration gconf;

	LatexMediaContext(LatexMediaConfiguration c)
	{
		super(c);
		gconf = c;
	}

	public Media getMedia()
	{
		return LatexMedia.getLatexMedia();
	}

	protected void writeTag(String t) throws IOException
	{
		latextTxt.append(t);
	}

	protected void writeString(String t) throws IOException
	{
		// Text passes through encLatex, so hyphen, backslash, pound and euro take their LaTeX
		// forms; writeTag appends its text unchanged.
		t = encLatex(t);
		latextTxt.append(t);
	}

	/**
	 * Escapes only the backslash, by doubling it, and the closing brace, by prefixing a backslash;
	 * every other character, including '{', is copied as is.
	 */
	static String encLatexIncludeName(String txt)
	{
		StringBuilder sb = new StringBuilder();
		for (int ct = 0; ct < txt.length(); ct++) {
			char ch = txt.charAt(ct);
			switch (ch) {
			case '\\':
				sb.append("\\\\");
				break;
			case '}':
				sb.append("\\}");
				break;
			default:
				sb.append(ch);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * A single hyphen becomes '--' and a backslash becomes \textbackslash{}. Pound and euro become
	 * their commands with a trailing space, so a following letter is not read as part of the
	 * command name.
	 */
	static String encLatex(String txt)
	{
		StringBuilder sb = new StringBuilder();
		for (int ct = 0; ct < txt.length(); ct++) {
			char ch = txt.charAt(ct);
			switch (ch) {

			case '-':
				sb.append("--");
				break;

			case '\\':
				sb.append("\\textbackslash{}");
				break;

			case '\u00a3':
				sb.append("\\pound ");
				break;

			case '\u20ac':
				sb.append("\\euro ");
				break;

			default:
				sb.append(ch);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Columns count from 'a' but skip 'i', so x=7 gives 'h' and x=8 gives 'j'; past 'z' they
	 * continue in upper case, skipping 'I'. Rows count from the bottom: with y size 19, y=0 gives
	 * 19 and y=18 gives 1.
	 */
	static String encCoord(GameConf conf, int x, int y)
	{
		char xx = (char) (x + 'a');
		if (xx >= 'i') {
			xx++;
			if (xx > 'z') {
				xx = (char) (xx - 'z' + 'A');
				if (xx >= 'I') xx++;
			}
		}
		return new StringBuilder(Character.toString(xx)).append(conf.getYSize() - y).toString();
	}

	static String encCoord(GameConf conf, BoardPosition pos)
	{
		return encCoord(conf, pos.getX(), pos.getY());
	}

	/**
	 * Gives the low corner, then the high corner; on a 19-line board, low (0,0) and high (8,9)
	 * give "a19,j10".
	 */
	static String encArea(GameConf conf, BoardArea a)
	{
		return encCoord(conf, a.getLowX(), a.getLowY()) + "," + encCoord(conf, a.getHighX(), a.getHighY());
	}

	/**
	 * Returns null for a null markup and for any symbol other than these four, and encodeItem
	 * treats that as no symbol.
	 */
	static String latexSymbol(BoardMarkup sym)
	{
		if (sym == null) return null;
		int s = sym.getSymbol();
		if (s == BoardMarkup.CROSS) {
			return "\\igocross";
		} else if (s == BoardMarkup.CIRCLE) {
			return "\\igocircle";
		} else if (s == BoardMarkup.SQUARE) {
			return "\\igosquare";
		} else if (s == BoardMarkup.TRIANGLE) {
			return "\\igotriangle";
		}
		return null;
	}

	/**
	 * Returns true only when something was written to indep (a numbered stone, a stone with a
	 * symbol, or a label); plain stones go into the white or black coordinate lists instead. A
	 * negative x means the item is not on the board: no position is added, a plain stone is left
	 * out of the lists and the stone command gets the "stone" suffix.
	 */
	private boolean encodeItem(GameConf conf, int x, int y, BoardItem bb, StringBuilder indep, StringBuilder wsetup, StringBuilder bsetup)
	{
		boolean encRefOk = false;
		BoardSetup stone = bb.getStone();
		String sym = latexSymbol(bb.getSymbol());
		BoardLabel label = bb.getLabel();
		String lbl = bb.getAutoLabel();
		if ((label != null) && (label.getLabel() != null)) lbl = label.getLabel();
		String bpos = (x >= 0) ? "{" + encCoord(conf, x, y) + "}" : "";
		if (stone != null) {
			// color 2 is white
			String cc = ((stone.getColor() == 2) ? "\\white" : "\\black") + ((x >= 0) ? "" : "stone");
			if (bb.isViewStoneNumber()) {
				indep.append(cc).append("[").append(stone.getCachedNumber()).append("]").append(bpos).append(" ");
				encRefOk = true;
			} else if (sym != null) {
				indep.append(cc).append("[").append(sym).append("]").append(bpos).append(" ");
				encRefOk = true;
			} else if ((x >= 0) && (stone.getColor() == 2)) {
				if (wsetup.length() > 0) wsetup.append(",");
				wsetup.append(encCoord(conf, x, y));
			} else if (x >= 0) {
				if (bsetup.length() > 0) bsetup.append(",");
				bsetup.append(encCoord(conf, x, y));
			}
		} else if (lbl != null) {
			indep.append("\\gobansymbol").append(bpos).append("{").append(encLatex(lbl)).append("} ");
			encRefOk = true;
		}
		return encRefOk;
	}

	/**
	 * Plain white and black stones come first as grouped commands, then the independent commands.
	 * All three buffers are then emptied so the next use starts fresh.
	 */
	private String encodeCombine(StringBuilder indep, StringBuilder wsetup, StringBuilder bsetup)
	{
		StringBuilder sb = new StringBuilder();
		if (wsetup.length() > 0) sb.append("\\white{").append(wsetup).append("}\n");
		if (bsetup.length() > 0) sb.append("\\black{").append(bsetup).append("}\n");
		if (indep.length() > 0) sb.append(indep);
		indep.setLength(0);
		wsetup.setLength(0);
		bsetup.setLength(0);
		return sb.toString();
	}

	protected void writeLatexDiagram(MediaContext mc, BoardMetrics met, Diagram d) throws IOException
	{
		int sx = d.getXSize();
		int sy = d.getYSize();

		writeString("\n" + SgfTextUtil.mergeDiagramRangeTitle(d) + "\n\n");

		// The larger dimension is used, so a 13 by 9 diagram gets size 13.
		writeTag("\\gobansize{" + Math.max(sx, sy) + "}\n");
		writeTag("\\cleargoban\n");

		String area = "\\showfullgoban\n";
		BoardArea ba = d.getPrintBounds();
		int lx = 0, ly = 0, hx = sx, hy = sy;
		// A partial view is used only when the print bounds stop short of some edge. hx and hy
		// then become exclusive limits, so a high x of 9 gives hx 10.
		if ((ba != null) && ((ba.getLowX() > 0) || (ba.getLowY() > 0) || (ba.getHighX() < (sx - 1)) || (ba.getHighY() < (sy - 1)))) {
			area = "\\showgoban[" + encArea(d, ba) + "]\n";
			lx = ba.getLowX();
			ly = ba.getLowY();
			hx = ba.getHighX() + 1;
			hy = ba.getHighY() + 1;
		}

		BoardItem[][] bi = d.getBoard();

		StringBuilder wsetup = new StringBuilder(), bsetup = new StringBuilder(), indep = new StringBuilder();
		for (int y = ly; y < hy; y++) {
			// Columns are walked from right to left within each row, which sets the order of
			// coordinates in the white and black lists.
			for (int x = hx - 1; x >= lx; x--) {
				BoardItem bb = bi[x][y];
				encodeItem(d, x, y, bb, indep, wsetup, bsetup);
			}
		}
		// This leaves the three buffers empty for the exception references below.
		writeTag(encodeCombine(indep, wsetup, bsetup));
		writeTag("\n" + area + "\n");

		ArrayList<ExceptionView> list = ExceptionView.getExceptionView(d);
		if (list.size() > 0) {
			StringBuffer except = new StringBuffer();
			for (ExceptionView view : list) {
				view.parseMessage(met);
				ArrayList<Object> msg = view.getMessage(met);
				for (Object m : msg) {
					if (m instanceof String) {
						except.append(m);
						except.append(" ");
					} else if (m instanceof BoardItem[]) {
						BoardItem bb = ((BoardItem[]) m)[0];
						// Encoded with x=-1, so no position is written and the command takes the
						// "stone" suffix. A plain stone writes nothing, so the reference string is
						// used instead.
						boolean refOk = encodeItem(d, -1, -1, bb, indep, wsetup, bsetup);
						if (refOk) {
							String ref = encodeCombine(indep, wsetup, bsetup);
							except.append(ref);
						} else {
							except.append(d.getReferenceString(met, bb.getReferenceObject()));
						}
						except.append(" ");
					}
				}
			}
			writeTag(except + "\n\n");
		}
	}

	private void outputLatex(Diagram d, BoardMetrics met)
	{
		// Each call starts a fresh buffer, so only the last output iteration's text is kept; an
		// IOException is written into the text rather than thrown.
		latextTxt = new StringBuilder();
		try {
			writeLatexDiagram(this, met, d);
		} catch (IOException ex) {
			latextTxt.append("Error: ").append(ex.getMessage());
		}
	}

	public Rectangle2D outputBoard(Diagram d, BoardMetrics met, BoardItem item)
	{
		met.setDiagram(d);

		for (int ct = 0; ct < outputIterations(); ct++) {
			setOutputIteration(ct);
			met.updateDerived(this);

			outputLatex(d, met);
			endPaint();
		}
		return null;
	}

	public void startPaint(double x, double y)
	{
	}

	public Graphics2D getGraphics2D()
	{
		return null;
	}

	public void endPaint()
	{
	}

	public void addClipboardData(Selection sel)
	{
		sel.addFlavor(DataFlavor.stringFlavor, outputText());
	}

	public void deletePaint()
	{
	}

	public String outputText()
	{
		if (latextTxt == null) return "<AlroMex 2 Internal Error>";
		return latextTxt.toString();
	}
}

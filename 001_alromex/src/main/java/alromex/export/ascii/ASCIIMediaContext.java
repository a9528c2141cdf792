package alromex.export.ascii;

import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.view.BoardMetrics;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.text.SgfTextUtil;
import net.alromex.sgf.view.Diagram;

/**
 * Writes the shown part of a diagram as a text board: a character a point with a space between,
 * a label's first character where a point has a label, an empty point's letter (see
 * BoardItem.getAutoLabel), the row numbers on both sides and the column letters above and below.
 */
public abstract class ASCIIMediaContext extends MediaContext
{
	private final ASCIIMediaConfiguration conf;
	private StringBuilder text;

	public ASCIIMediaContext(ASCIIMediaConfiguration c)
	{
		super(c);
		conf = c;
	}

	public Rectangle2D outputBoard(Diagram d, BoardMetrics met, BoardItem item)
	{
		met.setDiagram(d);
		met.setCoordinates(conf.isCoordinates());
		// Each pass rebuilds text from scratch, so only the last pass's text remains.
		for (int ct = 0; ct < outputIterations(); ct++) {
			setOutputIteration(ct);
			met.updateDerived(this);
			text = new StringBuilder();
			if (!((ASCIIMedia) getMedia()).isEmbed()) text.append(SgfTextUtil.mergeDiagramRangeTitle(d)).append('\n');
			writeColumns(met);
			for (int y = met.getLowY(); y <= met.getHighY(); y++) {
				// %2s right-aligns the row name in two columns, so " 9" lines up with "10".
				if (met.isCoordinates()) text.append(String.format("%2s", met.getRowName(y)));
				for (int x = met.getLowX(); x <= met.getHighX(); x++) {
					text.append(' ').append(pointChar(met, d.getBoard()[x][y], x, y));
				}
				if (met.isCoordinates()) text.append(' ').append(met.getRowName(y));
				text.append('\n');
			}
			writeColumns(met);
		}
		return null;
	}

	private void writeColumns(BoardMetrics met)
	{
		if (!met.isCoordinates()) return;
		// Two spaces match the two-wide row names, so each letter sits above its point.
		text.append("  ");
		for (int x = met.getLowX(); x <= met.getHighX(); x++) {
			text.append(' ').append(BoardMetrics.getColumnName(x));
		}
		text.append('\n');
	}

	private char pointChar(BoardMetrics met, BoardItem bb, int x, int y)
	{
		// A null or empty label falls through to the stone, then the letter, then the star or
		// empty character.
		if ((bb.getLabel() != null) && (bb.getLabel().getLabel() != null) && !bb.getLabel().getLabel().isEmpty()) return bb.getLabel().getLabel().charAt(0);
		if (bb.getStoneColor() != 0) return conf.getChar(bb.getStoneColor());
		if (bb.getAutoLabel() != null) return bb.getAutoLabel().charAt(0);
		return conf.getChar(met.isStarPoint(x, y) ? ASCIIMediaConfiguration.STAR : ASCIIMediaConfiguration.EMPTY);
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

	/**
	 * @return the text of the last diagram, "" before the first
	 */
	public String outputText()
	{
		// Before the first outputBoard, the clipboard gets "" rather than null.
		return (text == null) ? "" : text.toString();
	}
}

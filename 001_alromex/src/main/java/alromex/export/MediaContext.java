package alromex.export;

import alromex.gui.view.BoardMetrics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.board.BoardMarkup;
import net.alromex.sgf.view.Diagram;

/**
 * One export run of a format with one configuration: writes diagrams into the medium, in
 * outputIterations() passes each, and hands the result to the clipboard or the caller. Graphic
 * media draw the board with paintBoard through their getGraphics2D().
 */
public abstract class MediaContext
{
	private int outputIteration;

	/**
	 * conf is not kept here; each subclass keeps its own typed reference.
	 */
	protected MediaContext(MediaConfiguration conf)
	{
	}

	public abstract Media getMedia();

	/**
	 * @return the number of passes over a diagram; media that measure before they write take more
	 */
	protected int outputIterations()
	{
		return 1;
	}

	/**
	 * outputBoard calls this before each pass, with ct from 0 to outputIterations() - 1.
	 */
	protected void setOutputIteration(int ct)
	{
		outputIteration = ct;
	}

	/**
	 * @return the distance of two points in the medium's units; text media take one cell a point
	 */
	public double getGridSize()
	{
		return 1;
	}

	public abstract Rectangle2D outputBoard(Diagram d, BoardMetrics met, BoardItem item);

	public abstract void startPaint(double width, double height);

	public abstract Graphics2D getGraphics2D();

	public abstract void endPaint();

	public abstract void addClipboardData(Selection sel);

	public abstract void deletePaint();

	public abstract String outputText();

	/**
	 * Writes the text with (x, y) at the fractions fx, fy of its box (0.5, 0.5 centres it; a
	 * negative fraction puts the text's origin there), turned by rot radians about (x, y). Here
	 * the glyphs' outlines are filled; media with text of their own override it.
	 *
	 * @return true when written as text, false when as outlines
	 */
	public boolean printAligned(double x, double y, double fx, double fy, String str, double rot)
	{
		Graphics2D g = getGraphics2D();
		// The transform is put back afterwards, so the rotation does not stay on the graphics for
		// later drawing.
		AffineTransform at = g.getTransform();
		g.rotate(rot, x, y);
		GlyphVector gv = g.getFont().createGlyphVector(g.getFontRenderContext(), str);
		Rectangle2D b = gv.getVisualBounds();
		// Example: fx 0.5 with a box from 2 to 10 gives ox = x - 2 - 4, so the box spans x - 4 to
		// x + 4, centred on x.
		float ox = (float) ((fx < 0) ? x : x - b.getX() - fx * b.getWidth());
		float oy = (float) ((fy < 0) ? y : y - b.getY() - fy * b.getHeight());
		g.fill(gv.getOutline(ox, oy));
		g.setTransform(at);
		return false;
	}

	/**
	 * Draws the shown part of the diagram: grid, star points, coordinates, stones, and on each
	 * point its label, else the stone's number or the empty point's letter, else its mark.
	 */
	protected void paintBoard(Diagram d, BoardMetrics met)
	{
		Graphics2D g = getGraphics2D();
		// r is half a cell. It gives the font size, the stone radius and the overhang of lines at
		// cut edges.
		double gs = met.getGridSize(), r = gs / 2;
		int lx = met.getLowX(), ly = met.getLowY(), hx = met.getHighX(), hy = met.getHighY();
		// The font is derived to size r, so a grid size of 20 gives 10-point text.
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont((float) r));
		// Lines are a twentieth of a cell wide, which is 1 at grid size 20.
		g.setStroke(new BasicStroke((float) (gs / 20)));
		g.setColor(Color.BLACK);
		// Lines go on half a cell where the board goes on beyond the part shown.
		for (int x = lx; x <= hx; x++) {
			g.draw(new Line2D.Double(met.getX(x), met.getY(ly) - ((ly > 0) ? r : 0), met.getX(x), met.getY(hy) + ((hy < d.getYSize() - 1) ? r : 0)));
			// Column names stand one cell above the top row shown.
			if (met.isCoordinates()) printAligned(met.getX(x), met.getY(ly) - gs, 0.5, 0.5, BoardMetrics.getColumnName(x), 0.0);
		}
		for (int y = ly; y <= hy; y++) {
			g.draw(new Line2D.Double(met.getX(lx) - ((lx > 0) ? r : 0), met.getY(y), met.getX(hx) + ((hx < d.getXSize() - 1) ? r : 0), met.getY(y)));
			// Row names stand one cell left of the leftmost column shown.
			if (met.isCoordinates()) printAligned(met.getX(lx) - gs, met.getY(y), 0.5, 0.5, met.getRowName(y), 0.0);
		}
		// Points come after all lines, so stones and label discs cover the lines.
		for (int y = ly; y <= hy; y++) {
			for (int x = lx; x <= hx; x++) {
				paintPoint(g, d.getBoard()[x][y], met.getX(x), met.getY(y), r, met.isStarPoint(x, y));
			}
		}
	}

	/**
	 * Stone colour 0 is an empty point, 1 is black and any other value is white. Text is white on
	 * black stones and black elsewhere.
	 */
	private void paintPoint(Graphics2D g, BoardItem item, double px, double py, double r, boolean star)
	{
		int c = item.getStoneColor();
		if (c != 0) {
			// The radius is 0.95 r, so neighbours at distance 2 r leave a gap of 0.1 r: 1 at grid
			// size 20.
			Ellipse2D stone = new Ellipse2D.Double(px - 0.95 * r, py - 0.95 * r, 1.9 * r, 1.9 * r);
			g.setColor((c == 1) ? Color.BLACK : Color.WHITE);
			g.fill(stone);
			g.setColor(Color.BLACK);
			g.draw(stone);
		} else if (star) {
			g.setColor(Color.BLACK);
			// A star point is a dot of radius r / 5.
			g.fill(new Ellipse2D.Double(px - r / 5, py - r / 5, 0.4 * r, 0.4 * r));
		}
		// Text comes from the label first, then the stone number, then an empty point's letter. A
		// point with no text shows its mark instead.
		String text = null;
		if (item.getLabel() != null) {
			text = item.getLabel().getLabel();
		} else if (item.isViewStoneNumber()) {
			text = Integer.toString(item.getStone().getCachedNumber());
		} else if (c == 0) {
			text = item.getAutoLabel();
		}
		if ((text != null) && (c == 0)) {
			// The label stands on a white disc that hides the lines.
			g.setColor(Color.WHITE);
			g.fill(new Ellipse2D.Double(px - 0.7 * r, py - 0.7 * r, 1.4 * r, 1.4 * r));
		}
		g.setColor((c == 1) ? Color.WHITE : Color.BLACK);
		if (text != null) {
			printAligned(px, py, 0.5, 0.5, text, 0.0);
		} else if (item.getSymbol() != null) {
			Shape s = symbolShape(item.getSymbol().getSymbol(), px, py, r / 2);
			if (s != null) g.draw(s);
		}
	}

	/**
	 * @return the outline of mark sym around (x, y) with half-size s; null for a code without one
	 */
	private static Shape symbolShape(int sym, double x, double y, double s)
	{
		Path2D.Double p = new Path2D.Double();
		switch (sym) {
		case BoardMarkup.CROSS:
			p.moveTo(x - s, y - s);
			p.lineTo(x + s, y + s);
			p.moveTo(x - s, y + s);
			p.lineTo(x + s, y - s);
			return p;
		case BoardMarkup.CIRCLE:
			return new Ellipse2D.Double(x - s, y - s, 2 * s, 2 * s);
		case BoardMarkup.TRIANGLE:
			p.moveTo(x, y - s);
			// 0.87 is about √3 / 2, so all three corners lie on the circle of radius s and the
			// triangle is equilateral.
			p.lineTo(x + 0.87 * s, y + s / 2);
			p.lineTo(x - 0.87 * s, y + s / 2);
			p.closePath();
			return p;
		case BoardMarkup.SQUARE:
			return new Rectangle2D.Double(x - s, y - s, 2 * s, 2 * s);
		default:
			return null;
		}
	}
}

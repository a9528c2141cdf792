package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.setting.FontInfo;
import alromex.gui.view.BoardMetrics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.view.Diagram;

/**
 * Draws a diagram as an EPS document: paintBoard through a PSPathGraphics, whose text goes to
 * printAligned and is written as PostScript text where it can be.
 */
public class PSMediaContext extends MediaContext
{
	/**
	 * Added before plain text in addClipboardData, so receivers that go by flavor order meet EPS
	 * first.
	 */
	static final DataFlavor EPS_FLAVOR = new DataFlavor("application/postscript; class=java.lang.String", "Encapsulated PostScript");

	private final PSMediaConfiguration conf;
	private PSExportConvert convert;
	private PSPathGraphics graphics;
	private HashSet<Color> colors;
	private String document;

	PSMediaContext(PSMediaConfiguration c)
	{
		super(c);
		conf = c;
	}

	public Media getMedia()
	{
		return PSMedia.getPSMedia();
	}

	public double getGridSize()
	{
		return conf.getGridSize();
	}

	FontInfo getFontInfo()
	{
		return conf.getFontInfo();
	}

	public Rectangle2D outputBoard(Diagram d, BoardMetrics met, BoardItem item)
	{
		met.setDiagram(d);
		// Each pass starts a new document, and only the last endPaint's document is kept.
		for (int ct = 0; ct < outputIterations(); ct++) {
			setOutputIteration(ct);
			met.updateDerived(this);
			// Must come before paintBoard, since getGraphics2D returns the graphics made here.
			startPaint(met.getWidth(), met.getHeight());
			paintBoard(d, met);
			endPaint();
		}
		// The bounds are in PostScript points, starting at the origin.
		return new Rectangle2D.Double(0, 0, met.getWidth(), met.getHeight());
	}

	public void startPaint(double width, double height)
	{
		convert = new PSExportConvert(width, height);
		colors = new HashSet<>();
		// The graphics records every colour it uses into this set, and endPaint hands the set to
		// the header.
		graphics = new PSPathGraphics(convert, colors, this);
	}

	public Graphics2D getGraphics2D()
	{
		return graphics;
	}

	public void endPaint()
	{
		document = convert.getDocument(colors);
	}

	public void addClipboardData(Selection sel)
	{
		sel.addFlavor(EPS_FLAVOR, outputText());
		sel.addFlavor(DataFlavor.stringFlavor, outputText());
	}

	public void deletePaint()
	{
		// The document is kept, so outputText still works after this.
		convert = null;
		graphics = null;
		colors = null;
	}

	/**
	 * @return the EPS document of the last diagram, or null before the first
	 */
	public String outputText()
	{
		return document;
	}

	/**
	 * Writes PostScript text where the text and the transform allow it, else the glyphs' outlines
	 * (MediaContext's way, which does not come back through drawString).
	 */
	public boolean printAligned(double x, double y, double fx, double fy, String str, double rot)
	{
		AffineTransform at = graphics.getTransform();
		graphics.rotate(rot, x, y);
		boolean ok = graphics.printAligned(x, y, fx, fy, str);
		// Restored before any fallback, because super.printAligned applies rot itself and must not
		// rotate twice.
		graphics.setTransform(at);
		return ok || super.printAligned(x, y, fx, fy, str, rot);
	}
}

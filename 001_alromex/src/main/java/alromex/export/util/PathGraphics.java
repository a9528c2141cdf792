package alromex.export.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

import org.apache.xmlgraphics.java2d.AbstractGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

/**
 * A Graphics2D for vector devices. The graphics state (transform, clip, paint, stroke, font,
 * hints) is kept by AbstractGraphics2D, which also turns the int primitives into shapes; here
 * every drawing becomes a filled path for deviceFill: outlines are stroked into areas, text and
 * images into glyph outlines and pixel squares. Each new clip is reported to deviceClip.
 */
public abstract class PathGraphics extends AbstractGraphics2D
{
	/** Device-independent: identity transform, antialiased, fractional metrics. */
	protected static final FontRenderContext neutralVectorFRC = new FontRenderContext(null, true, true);

	/** Measures fonts, as a vector device has no screen of its own. */
	private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	/**
	 * Protected, so subclasses can set their own context.
	 */
	protected FontRenderContext fontContext = neutralVectorFRC;

	protected PathGraphics()
	{
		super(true);
		// AbstractGraphics2D keeps all state in gc and needs a fresh GraphicContext before any
		// drawing.
		gc = new GraphicContext();
	}

	/**
	 * Fills the path, given in user space, in the colour.
	 */
	protected abstract void deviceFill(PathIterator pathIter, Color color);

	/**
	 * Takes the new clip, given in user space.
	 */
	protected abstract void deviceClip(PathIterator pathIter);

	public void setColor(Color c)
	{
		// Through setPaint, so that subclasses see every colour.
		setPaint(c);
	}

	public void fill(Shape s)
	{
		fill(s, getColor());
	}

	/**
	 * Fills the shape in the colour; devices with shapes of their own override it.
	 */
	public void fill(Shape s, Color color)
	{
		// A null transform keeps the points in user space, as deviceFill expects.
		deviceFill(s.getPathIterator(null), color);
	}

	public void draw(Shape s)
	{
		// The stroke's outline is filled, so width, caps and joins come out as area.
		fill(getStroke().createStrokedShape(s), getColor());
	}

	public void drawString(String str, float x, float y)
	{
		// Text becomes glyph outlines, measured in the vector font context.
		fill(getFont().createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
	}

	public void setClip(Shape s)
	{
		super.setClip(s);
		// Reported after super, so the device gets the combined clip.
		reportClip();
	}

	public void clip(Shape s)
	{
		super.clip(s);
		reportClip();
	}

	public void setClip(int x, int y, int width, int height)
	{
		// The int forms go through the shape forms, so they are reported too.
		setClip(new Rectangle(x, y, width, height));
	}

	public void clipRect(int x, int y, int width, int height)
	{
		clip(new Rectangle(x, y, width, height));
	}

	private void reportClip()
	{
		Shape c = getClip();
		// A null clip, meaning no clip, is not reported to the device.
		if (c != null) deviceClip(c.getPathIterator(null));
	}

	public FontRenderContext getFontRenderContext()
	{
		return fontContext;
	}

	public FontMetrics getFontMetrics(Font f)
	{
		// A 1×1 image provides font metrics and a device configuration.
		return measure.getFontMetrics(f);
	}

	public GraphicsConfiguration getDeviceConfiguration()
	{
		return measure.getDeviceConfiguration();
	}

	public Graphics create()
	{
		try {
			// clone is shallow, so the copy gets its own GraphicContext; changes to its state then
			// stay out of this one.
			PathGraphics g = (PathGraphics) clone();
			g.gc = (GraphicContext) gc.clone();
			return g;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	public void dispose()
	{
		// Nothing is held but the state; the device keeps what was drawn.
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		return drawImage(img, x, y, img.getWidth(observer), img.getHeight(observer), observer);
	}

	/**
	 * A BufferedImage is drawn as one filled square a pixel; other images are not drawn.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		if (!(img instanceof BufferedImage)) return false;
		BufferedImage bi = (BufferedImage) img;
		// These are the size of one pixel's square: a 10-pixel-wide image drawn 40 wide gives
		// squares 4 wide.
		double sx = (double) width / bi.getWidth(), sy = (double) height / bi.getHeight();
		for (int py = 0; py < bi.getHeight(); py++) {
			for (int px = 0; px < bi.getWidth(); px++) {
				Color c = new Color(bi.getRGB(px, py), true);
				// Fully transparent pixels are skipped, and other pixels keep their alpha in the
				// colour.
				if (c.getAlpha() > 0) fill(new Rectangle2D.Double(x + px * sx, y + py * sy, sx, sy), c);
			}
		}
		return true;
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
		if (!(img instanceof BufferedImage)) return;
		// The old transform is put back after drawing, so xform does not stay.
		AffineTransform at = getTransform();
		transform(xform);
		drawImage((BufferedImage) img, 0, 0, null);
		setTransform(at);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		throw new UnsupportedOperationException("a path device keeps no pixels");
	}

	public void setXORMode(Color c)
	{
		throw new UnsupportedOperationException("a path device cannot combine colours");
	}
}

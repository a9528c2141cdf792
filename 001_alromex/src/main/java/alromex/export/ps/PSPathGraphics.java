/*
 * Turns drawing calls into PostScript path operations on a shared converter. Solid-stroked lines
 * and near-circles go straight to its line and circle commands. Other fills go through an Area
 * into a path whose segments are copied, with quadratic curves raised to cubic ones. Each
 * operation first passes the current transform, clip and color. Colors set as paint are collected
 * into a caller-supplied set when one is given, and text is routed to the media context.
 */
package alromex.export.ps;

import alromex.export.util.PathGraphics;
import alromex.gui.setting.FontInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.HashSet;

class PSPathGraphics extends PathGraphics
{
	PSExportConvert mPrinterJob;
	PSMediaContext mediaContext;
	/**
	 * May be null, in which case paint colors are not recorded.
	 */
	HashSet<Color> colors;

	PSPathGraphics(PSExportConvert printerJob, HashSet<Color> colorSet, PSMediaContext mc)
	{
		mPrinterJob = printerJob;
		mediaContext = mc;
		fontContext = neutralVectorFRC;
		colors = colorSet;
	}

	public PSExportConvert getPrinterJob()
	{
		return mPrinterJob;
	}

	public void setPaint(Paint paint)
	{
		super.setPaint(paint);
		if ((colors != null) && (paint instanceof Color)) colors.add((Color) paint);
	}

	public void setFont(Font fnt)
	{
		super.setFont(fnt);
	}

	public void draw(Shape s)
	{
		Stroke stroke = getStroke();

		// Only lines and ellipses under a BasicStroke with no dash pattern, meaning a dash array
		// of fewer than two entries, are sent directly; everything else falls through to the
		// superclass.
		if ((stroke instanceof BasicStroke) && (s instanceof Line2D || s instanceof Ellipse2D)) {
			BasicStroke bs = (BasicStroke) stroke;

			float[] da = bs.getDashArray();
			if ((da == null) || (da.length < 2)) {
				if (s instanceof Line2D) {
					Line2D ls = (Line2D) s;

					mPrinterJob.setTransform(getTransform());
					mPrinterJob.setClip(getClip());
					mPrinterJob.setLineWidth(bs.getLineWidth());
					mPrinterJob.setColor(getColor());

					mPrinterJob.beginPath();
					mPrinterJob.moveTo((float) ls.getX1(), (float) ls.getY1());
					mPrinterJob.lineTo((float) ls.getX2(), (float) ls.getY2());
					mPrinterJob.strokePath();
					return;
				} else if (s instanceof Ellipse2D) {
					Ellipse2D el = (Ellipse2D) s;
					// Treated as a circle when height and width differ by less than 1% of their
					// sum, e.g. width 10 and height 10.1: 0.1 < 0.201.
					if (Math.abs(el.getHeight() - el.getWidth()) < (0.01 * (el.getHeight() + el.getWidth()))) {
						mPrinterJob.setColor(getColor());
						deviceCircle(el, false, getColor());
						return;
					}
				}
			}
		}
		super.draw(s);
	}

	public void drawString(String str, float x, float y)
	{
		mediaContext.printAligned(x, y, -1.0, -1.0, str, 0.0);
	}

	public void fill(Shape s, Color color)
	{
		if (s instanceof Ellipse2D) {
			Ellipse2D el = (Ellipse2D) s;
			if (Math.abs(el.getHeight() - el.getWidth()) < (0.01 * (el.getHeight() + el.getWidth()))) {
				mPrinterJob.setColor(color);
				deviceCircle(el, true, color);
				return;
			}
		}
		// A non-circular shape is turned into an Area path with an identity transform, and
		// deviceFill sets the current transform on the converter separately.
		deviceFill(new Area(s).getPathIterator(new AffineTransform()), color);
	}

	/**
	 * Device fill the path.
	 */
	protected void deviceFill(PathIterator pathIter, Color color)
	{
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		mPrinterJob.setColor(color);

		convertToPSPath(pathIter);
		mPrinterJob.fillPath();
	}

	protected void deviceCircle(Ellipse2D el, boolean fill, Color color)
	{
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		// The stroke is read only for outlines; draw reaches this point only after checking that
		// the stroke is a BasicStroke.
		BasicStroke bs = null;
		if (!fill) bs = (BasicStroke) getStroke();

		mPrinterJob.setColor(color);
		if (fill) {
			mPrinterJob.setLineWidth(0);
		} else {
			mPrinterJob.setLineWidth(bs.getLineWidth());
		}

		mPrinterJob.beginPath();
		// The width serves as the diameter, since callers have already checked that width and
		// height are nearly equal.
		mPrinterJob.circle((float) el.getCenterX(), (float) el.getCenterY(), (float) el.getWidth() / 2);

		if (fill) {
			mPrinterJob.fillPath();
		} else {
			mPrinterJob.strokePath();
		}
	}

	/**
	 * Clipping is passed to the printer job with each drawing operation instead.
	 */
	protected void deviceClip(PathIterator pathIter)
	{
	}

	private void convertToPSPath(PathIterator pathIter)
	{
		float[] segment = new float[6];
		PSExportConvert psPrinterJob = getPrinterJob();
		int fillRule;

		// The converter's fill mode is 1 for even-odd and 2 for nonzero winding.
		if (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
			fillRule = 1;
		} else {
			fillRule = 2;
		}
		psPrinterJob.setFillMode(fillRule);
		psPrinterJob.beginPath();
		while (!pathIter.isDone()) {
			int segmentType = pathIter.currentSegment(segment);
			switch (segmentType) {
			case PathIterator.SEG_MOVETO:
				psPrinterJob.moveTo(segment[0], segment[1]);
				break;
			case PathIterator.SEG_LINETO:
				psPrinterJob.lineTo(segment[0], segment[1]);
				break;
			case PathIterator.SEG_QUADTO:
				// convert the quadratic curve to a cubic one
				float lastX = psPrinterJob.getPenX();
				float lastY = psPrinterJob.getPenY();
				// Each cubic control point lies two thirds of the way from an end point toward the
				// quadratic control point: pen (0,0), control (3,3) and end (6,0) give (2,2) and
				// (4,2).
				float c1x = lastX + ((segment[0] - lastX) * 2) / 3;
				float c1y = lastY + ((segment[1] - lastY) * 2) / 3;
				float c2x = segment[2] - ((segment[2] - segment[0]) * 2) / 3;
				float c2y = segment[3] - ((segment[3] - segment[1]) * 2) / 3;
				psPrinterJob.bezierTo(c1x, c1y, c2x, c2y, segment[2], segment[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				psPrinterJob.bezierTo(segment[0], segment[1], segment[2], segment[3], segment[4], segment[5]);
				break;
			case PathIterator.SEG_CLOSE:
				psPrinterJob.closeSubpath();
				break;
			}

			// Advancing after every segment, including unhandled types, keeps the loop from
			// running forever.
			pathIter.next();
		}
	}

	/**
	 * Output a string.
	 * 
	 * @return - true if the string was able to be output.
	 */
	boolean printAligned(double x, double y, double fx, double fy, String str)
	{
		// When the media context has font info, its font overrides the graphics font.
		Font f = getFont();
		FontInfo fInfo = mediaContext.getFontInfo();
		if (fInfo != null) f = fInfo.getFont();

		mPrinterJob.setFontInfo(fInfo, f);

		// Returns false before anything is written if the converter cannot output the string, or
		// if the transform scales non-uniformly, rotates or is general; translation, uniform
		// scaling and flips are still allowed.
		if (!mPrinterJob.canOutputString(str)) return false;
		if ((getTransform().getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_MASK_ROTATION | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) return false;
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		mPrinterJob.setColor(getColor());

		mPrinterJob.textOut(this, str, (float) x, (float) y, (float) fx, (float) fy);
		return true;
	}
}

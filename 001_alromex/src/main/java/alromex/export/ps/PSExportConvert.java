package alromex.export.ps;

import alromex.gui.setting.FontInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes one page of PostScript, an EPS document, from the calls of PSPathGraphics: paths,
 * circles and text, each with the transform, clip, colour and line width it is drawn in. Points
 * go through the current transform here; the page keeps Java's orientation (y down) by a flip at
 * its start. Colour, line width and font are written only when they change.
 */
class PSExportConvert
{
	/**
	 * RE copies a font, leaving out its FID, and defines it under the new name with Latin-1
	 * encoding, so characters 128 to 255 can print.
	 */
	private static final String PROLOG = "/RE { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall"
			+ " /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def\n"
			// (text) fx x y TS: the text upright at x, y, moved left by fx of its width
			+ "/TS { gsave translate 1 -1 scale exch dup stringwidth pop 3 -1 roll mul neg 0 moveto show grestore } bind def\n";

	private final StringBuilder body = new StringBuilder();
	private final double width, height;
	private final HashSet<String> fonts = new HashSet<>();
	private AffineTransform transform = new AffineTransform();
	/**
	 * These hold the state last written. Empty means nothing is known yet, so the next setting is
	 * always written.
	 */
	private String clip = "", color = "", lineWidth = "", font = "";
	/**
	 * The default of 2 is non-zero winding.
	 */
	private int fillMode = 2;
	private float penX, penY;
	private Font textFont;

	PSExportConvert(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	void setTransform(AffineTransform at)
	{
		// A copy is kept, so the caller may change its transform afterwards.
		transform = new AffineTransform(at);
	}

	/**
	 * A new clip goes back to the page's state, which also forgets colour, line width and font,
	 * and clips to its path.
	 */
	void setClip(Shape s)
	{
		StringBuilder path = new StringBuilder();
		if (s != null) {
			float[] seg = new float[6];
			// Flattened: curves come as short lines.
			for (PathIterator pi = s.getPathIterator(transform, 0.1); !pi.isDone(); pi.next()) {
				int type = pi.currentSegment(seg);
				if (type == PathIterator.SEG_CLOSE) {
					path.append("closepath\n");
				} else {
					path.append(num(seg[0])).append(' ').append(num(seg[1])).append((type == PathIterator.SEG_MOVETO) ? " moveto\n" : " lineto\n");
				}
			}
		}
		// Setting the same clip again writes nothing.
		if (path.toString().equals(clip)) return;
		clip = path.toString();
		// PostScript clips can only shrink, so this goes back to the state saved at the page
		// start. That also drops colour, line width and font, hence the reset below.
		body.append("grestore gsave\n");
		color = lineWidth = font = "";
		// A null shape or an empty path leaves the page unclipped.
		if (clip.length() > 0) body.append("newpath\n").append(clip).append("clip newpath\n");
	}

	void setLineWidth(float w)
	{
		// The width is given in user space and scale() turns it into page units: width 1 under
		// scale 2 writes 2.
		lineWidth = state(lineWidth, num(w * scale()) + " setlinewidth");
	}

	void setColor(Color c)
	{
		// Components become fractions rounded to two places, so 128 gives 0.5.
		color = state(color, num(c.getRed() / 255.0) + " " + num(c.getGreen() / 255.0) + " " + num(c.getBlue() / 255.0) + " setrgbcolor");
	}

	/**
	 * @param mode 1 even-odd, 2 non-zero winding
	 */
	void setFillMode(int mode)
	{
		fillMode = mode;
	}

	void beginPath()
	{
		body.append("newpath\n");
	}

	void moveTo(float x, float y)
	{
		point(x, y, "moveto");
	}

	void lineTo(float x, float y)
	{
		point(x, y, "lineto");
	}

	void bezierTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		// The control points also go through the transform.
		body.append(pt(x1, y1)).append(' ').append(pt(x2, y2)).append(' ');
		point(x3, y3, "curveto");
	}

	void closeSubpath()
	{
		body.append("closepath\n");
	}

	void circle(float x, float y, float r)
	{
		body.append(pt(x, y)).append(' ').append(num(r * scale())).append(" 0 360 arc closepath\n");
	}

	void strokePath()
	{
		body.append("stroke\n");
	}

	void fillPath()
	{
		body.append((fillMode == 1) ? "eofill\n" : "fill\n");
	}

	/**
	 * @return the last point of the path, in user space
	 */
	float getPenX()
	{
		return penX;
	}

	float getPenY()
	{
		return penY;
	}

	/**
	 * @param fi the setting f comes from, or null for the graphics font; the PostScript font
	 *           follows f's family, style and size
	 */
	void setFontInfo(FontInfo fi, Font f)
	{
		textFont = f;
	}

	/**
	 * @return true when the fonts' Latin-1 encoding holds every character
	 */
	boolean canOutputString(String str)
	{
		return str.chars().allMatch(ch -> ch < 256);
	}

	/**
	 * Writes the text with (x, y) at the fractions fx, fy of its box; a negative fraction puts
	 * the text's origin there. The box's height is taken as the font's cap height, 0.7 of its size.
	 */
	boolean textOut(Graphics g, String str, float x, float y, float fx, float fy)
	{
		String name = psFontName(textFont);
		// Each font is re-encoded once, on first use, as name-L.
		if (fonts.add(name)) body.append('/').append(name).append("-L /").append(name).append(" RE\n");
		double size = textFont.getSize2D() * scale();
		font = state(font, "/" + name + "-L findfont " + num(size) + " scalefont setfont");
		Point2D p = transform.transform(new Point2D.Double(x, y), null);
		// TS draws on the baseline. For fy ≥ 0 the baseline sits (1 - fy) of the cap height below
		// the point. Example: size 10 and fy 0.5 give base = y + 3.5, so the middle of capitals
		// lands on y (y grows downward).
		double base = p.getY() + ((fy < 0) ? 0 : (1 - fy) * 0.7 * size);
		// A negative fx counts as 0, so the text starts at x.
		body.append(string(str)).append(' ').append(num(Math.max(fx, 0))).append(' ').append(num(p.getX())).append(' ').append(num(base)).append(" TS\n");
		return true;
	}

	/**
	 * @return the EPS document: header with the bounding box and the process colours the page
	 *         uses, prolog, page
	 */
	String getDocument(Set<Color> colors)
	{
		// The bounding box rounds up to whole points, so 200.5 gives 201.
		int w = (int) Math.ceil(width), h = (int) Math.ceil(height);
		// Colours with three equal components need black only; an empty set counts as gray.
		boolean gray = colors.stream().allMatch(c -> (c.getRed() == c.getGreen()) && (c.getGreen() == c.getBlue()));
		// The flip makes the body's y-down coordinates fit the page. The inner gsave is the state
		// that setClip returns to with grestore gsave.
		return "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + w + " " + h + "\n%%DocumentProcessColors: "
				+ (gray ? "Black" : "Cyan Magenta Yellow Black") + "\n%%EndComments\n" + PROLOG
				+ "gsave\n0 " + h + " translate 1 -1 scale\ngsave\n" + body + "grestore grestore\nshowpage\n%%EOF\n";
	}

	private String state(String old, String now)
	{
		// A setting is written only when it differs from the last one.
		if (!now.equals(old)) body.append(now).append('\n');
		return now;
	}

	private void point(float x, float y, String op)
	{
		// The pen is kept in user space, before the transform.
		penX = x;
		penY = y;
		body.append(pt(x, y)).append(' ').append(op).append('\n');
	}

	private String pt(double x, double y)
	{
		Point2D p = transform.transform(new Point2D.Double(x, y), null);
		return num(p.getX()) + " " + num(p.getY());
	}

	private double scale()
	{
		// The square root of |determinant| is the mean scale: 2 in x and 8 in y give 4.
		return Math.sqrt(Math.abs(transform.getDeterminant()));
	}

	private static String num(double v)
	{
		// Rounds to two places, with no exponent or trailing zeros: 1.50 is written as 1.5, 2.0 as
		// 2, 1e7 as 10000000.
		return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
	}

	/**
	 * @return the text as a PostScript string: parentheses and backslash escaped, characters
	 *         outside printable ASCII as octal
	 */
	static String string(String str)
	{
		StringBuilder sb = new StringBuilder("(");
		for (char ch : str.toCharArray()) {
			if ((ch == '(') || (ch == ')') || (ch == '\\')) {
				sb.append('\\').append(ch);
			} else if ((ch < 32) || (ch > 126)) {
				// Three octal digits are used, so é (233) becomes \351.
				sb.append(String.format("\\%03o", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append(')').toString();
	}

	/**
	 * @return the standard PostScript font nearest to f: Courier for monospaced, Times for serif,
	 *         else Helvetica, with its bold and italic form
	 */
	static String psFontName(Font f)
	{
		// Lower case, so "Monospaced" matches "mono".
		String n = f.getName().toLowerCase();
		boolean b = f.isBold(), i = f.isItalic();
		if (n.contains("mono") || n.contains("courier")) return "Courier" + ((b || i) ? "-" : "") + (b ? "Bold" : "") + (i ? "Oblique" : "");
		// "SansSerif" contains "serif", so names with "sans" are kept out of Times.
		if ((n.contains("serif") && !n.contains("sans")) || n.contains("times")) return "Times-" + (b ? (i ? "BoldItalic" : "Bold") : (i ? "Italic" : "Roman"));
		return "Helvetica" + ((b || i) ? "-" : "") + (b ? "Bold" : "") + (i ? "Oblique" : "");
	}
}

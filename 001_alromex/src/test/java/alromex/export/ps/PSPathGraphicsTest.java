/*
 * Checks the PostScript export. The sample diagram is drawn as an EPS page with arcs and centred
 * labels. Text is drawn through the Graphics2D that startPaint and endPaint bracket, and only
 * ellipses close enough to a circle may be written as arcs.
 */
package alromex.export.ps;

import static org.junit.jupiter.api.Assertions.*;

import alromex.export.ascii.ASCIIMediaEmbedTest;
import alromex.gui.view.BoardMetrics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PSPathGraphicsTest
{
    @Test
    void drawsDiagramAsEps() throws Exception
    {
        PSMediaContext mc = (PSMediaContext) PSMedia.getPSMedia().createContext(PSMedia.getPSMedia().getDefaultConfiguration());
        mc.outputBoard(ASCIIMediaEmbedTest.sample(), new BoardMetrics(), null);
        String eps = mc.outputText();
        // 5 points of 20 between borders of 30; b8 at (50, 50), radius 0.95 of 10.
        assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 140 140\n"));
        assertTrue(eps.contains("50 50 9.5 0 360 arc"));
        // Centred: the base line 0.35 of the font size (10) below the point.
        assertTrue(eps.contains("(A) 0.5 90 93.5 TS"));
        // Black 5 on a9, the corner of the shown part, sits 30 in from the edge.
        assertTrue(eps.contains("(5) 0.5 30 33.5 TS"));
    }

    @Test
    void drawStringWritesTextOrOutlines()
    {
        PSMediaContext mc = (PSMediaContext) PSMedia.getPSMedia().createContext(PSMedia.getPSMedia().getDefaultConfiguration());
        mc.startPaint(100, 100);
        Graphics2D g = mc.getGraphics2D();
        g.setFont(new Font(Font.SERIF, Font.BOLD, 12));
        g.drawString("(Go)", 10, 20);
        g.drawString("\u7881", 10, 40);
        mc.endPaint();
        // Serif bold selects Times-Bold-L at 12, and the parentheses of the text are
        // backslash-escaped inside the PostScript string.
        assertTrue(mc.outputText().contains("/Times-Bold-L findfont 12 scalefont setfont\n(\\(Go\\)) 0 10 20 TS\n"));
        // Only the first string becomes a TS text line; the second must be drawn another way, and
        // the fill check expects filled outlines for it.
        assertEquals(1, mc.outputText().split(" TS\n").length - 1);
        assertTrue(mc.outputText().contains("fill"));
    }

    @Test
    void onlyNearCirclesBecomeArcs()
    {
        PSExportConvert conv = new PSExportConvert(100, 100);
        PSPathGraphics g = new PSPathGraphics(conv, null, null);
        // Only the 10 by 10.05 ellipse is near enough to a circle to become one arc; the 20 by 10
        // and 10 by 20 ellipses are written as curves.
        g.fill(new Ellipse2D.Double(0, 0, 10, 10.05), Color.RED);
        g.fill(new Ellipse2D.Double(0, 0, 20, 10));
        g.draw(new Ellipse2D.Double(0, 0, 10, 20));
        String doc = conv.getDocument(Set.of());
        assertEquals(1, doc.split(" arc ").length - 1);
        // The colour passed with the fill is written as RGB, red as 1 0 0.
        assertTrue(doc.contains("1 0 0 setrgbcolor\n0 setlinewidth\n"));
        assertTrue(doc.contains("curveto"));
    }
}

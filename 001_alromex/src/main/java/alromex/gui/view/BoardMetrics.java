package alromex.gui.view;

import alromex.export.MediaContext;

import net.alromex.sgf.BoardArea;
import net.alromex.sgf.view.Diagram;

/**
 * Geometry of a diagram in a medium: the part of the board shown (the diagram's print bounds),
 * the medium's grid size, the border that holds the coordinates and the places of the points.
 */
public class BoardMetrics
{
    private Diagram diagram;
    private boolean coordinates = true;
    private int lowX, lowY, highX, highY;
    private double grid, border;

    public void setDiagram(Diagram d)
    {
        diagram = d;
    }

    public boolean isCoordinates()
    {
        return coordinates;
    }

    public void setCoordinates(boolean coordinates)
    {
        this.coordinates = coordinates;
    }

    /**
     * Recomputes the part shown and the sizes from the diagram and the context's grid size.
     */
    public void updateDerived(MediaContext mc)
    {
        BoardArea a = diagram.getPrintBounds();
        // Without print bounds the whole board is shown: 0 to size - 1 on both axes.
        lowX = (a == null) ? 0 : a.getLowX();
        lowY = (a == null) ? 0 : a.getLowY();
        highX = (a == null) ? diagram.getXSize() - 1 : a.getHighX();
        highY = (a == null) ? diagram.getYSize() - 1 : a.getHighY();
        grid = mc.getGridSize();
        // Room for a stone's half, or for the coordinates beyond it.
        border = coordinates ? 1.5 * grid : grid / 2;
    }

    public int getLowX()
    {
        return lowX;
    }

    public int getLowY()
    {
        return lowY;
    }

    public int getHighX()
    {
        return highX;
    }

    public int getHighY()
    {
        return highY;
    }

    public double getGridSize()
    {
        return grid;
    }

    public double getWidth()
    {
        // With grid 20 and coordinates, the border is 30; points a to e give 4 * 20 + 2 * 30 =
        // 140.
        return (highX - lowX) * grid + 2 * border;
    }

    public double getHeight()
    {
        return (highY - lowY) * grid + 2 * border;
    }

    public double getX(int x)
    {
        // Point b8 (x 1) of a diagram starting at column a: 30 + 1 * 20 = 50.
        return border + (x - lowX) * grid;
    }

    public double getY(int y)
    {
        return border + (y - lowY) * grid;
    }

    /**
     * Star points lie on the third line (fourth from 13 up) and on the middle line of odd sizes;
     * the middle line meets the others only on boards of 15 and more.
     */
    public boolean isStarPoint(int x, int y)
    {
        int sx = diagram.getXSize(), sy = diagram.getYSize();
        int lx = starLine(x, sx), ly = starLine(y, sy);
        // On 9 lines the star points are (2,2), (2,6), (6,2), (6,6) and the centre (4,4). (2,4) is
        // not one, as the board is under 15.
        return (lx > 0) && (ly > 0) && ((lx == ly) || (Math.min(sx, sy) >= 15));
    }

    /**
     * @return 1 on a line near the edge, 2 on the middle line, 0 otherwise
     */
    private static int starLine(int v, int size)
    {
        int d = (size >= 13) ? 3 : 2;
        if (size < 7) return 0;
        if ((v == d) || (v == size - 1 - d)) return 1;
        return ((size % 2 == 1) && (v == size / 2)) ? 2 : 0;
    }

    /**
     * Column letters skip I: A..H, J..Z, then a..h, j..
     */
    public static String getColumnName(int x)
    {
        // 7 gives H, 8 skips to J, 24 gives Z, 25 gives a, and 33 skips i to give j.
        char c = (char) ('A' + x);
        if (c >= 'I') c++;
        if (c > 'Z') {
            c = (char) (c - 'Z' - 1 + 'a');
            if (c >= 'i') c++;
        }
        return String.valueOf(c);
    }

    /**
     * Rows count up from the bottom line, 1.
     */
    public String getRowName(int y)
    {
        // On 19 lines, y 0 (the top line) is 19 and y 18 is 1.
        return Integer.toString(diagram.getYSize() - y);
    }
}

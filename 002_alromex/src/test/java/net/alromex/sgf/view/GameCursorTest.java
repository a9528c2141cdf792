/*
 * Checks the Diagram that GameCursor builds at a node: stones after captures, move numbers,
 * markup, dimming, territory and print bounds. The board array is indexed [x][y] from zero.
 */
package net.alromex.sgf.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMarkup;

class GameCursorTest {
    static final String GAME = "(;SZ[9]PB[x];AB[aa:ab][ca]AW[ba];B[bb]"
            + "(;W[ee]LB[ab:A]MA[cc]CR[dd]DD[gg:hh]TB[ii]TW[hi];B[tt])(;W[ff];AE[aa]))";

    @Test
    void diagramAtANode() throws Exception {
        Game g = new SGFFile(GAME).getGame(0);
        GameCursor c = new GameCursor();
        c.setGame(g);
        Variation main = g.getRoot();
        // Node 3 is W[ee], where the markup, DD and territory properties sit.
        c.setCurrentNode(main.getNodeAt(3));
        Diagram d = c.getCurrentDiagram();
        BoardItem[][] b = d.getBoard();
        assertEquals(9, b.length);
        assertEquals(1, b[0][1].getStoneColor());
        // ab is a setup stone, so it is black with number 0.
        assertEquals(0, b[0][1].getStone().getCachedNumber());
        // aa, ca and bb close in ba, so B[bb] captures it.
        assertNull(b[1][0].getStone(), "white ba is captured");
        assertEquals(1, b[1][1].getStone().getCachedNumber());
        assertEquals(2, b[4][4].getStoneColor());
        assertEquals(2, b[4][4].getStone().getCachedNumber());
        assertEquals("A", b[0][1].getLabel().getLabel());
        assertEquals(BoardMarkup.CROSS, b[2][2].getSymbol().getSymbol());
        assertEquals(BoardMarkup.CIRCLE, b[3][3].getSymbol().getSymbol());
        // DD[gg:hh] dims the whole rectangle from x 6, y 6 to x 7, y 7.
        assertTrue(b[6][7].isDimmed() && b[7][6].isDimmed());
        assertFalse(b[5][5].isDimmed());
        assertEquals(1, b[8][8].getTerritory());
        // TB[ii] is black territory at x 8, y 8, and TW[hi] is white territory at x 7, y 8.
        assertEquals(2, b[7][8].getTerritory());
        assertSame(g.getRootNode(), d.getGameInfoNode());

        // Marks and territory show at their node only; dimming holds.
        c.setCurrentNode(main.getNodeAt(4));
        b = c.getCurrentDiagram().getBoard();
        assertNull(b[2][2].getSymbol());
        assertNull(b[0][1].getLabel());
        assertEquals(0, b[8][8].getTerritory());
        assertTrue(b[6][6].isDimmed());

        // In the other branch, AE removed aa and W[ee] was never played.
        c.setCurrentNode(((Variation) main.getNodeAt(2).getChildAt(0)).getNodeAt(1));
        b = c.getCurrentDiagram().getBoard();
        assertEquals(0, b[0][0].getStoneColor());
        assertEquals(2, b[5][5].getStoneColor());
        assertEquals(0, b[4][4].getStoneColor());
    }

    @Test
    void printBoundsFollowTheLastView() throws Exception {
        Game g = new SGFFile("(;SZ[9];B[aa]VW[aa:dd];W[bb]FG[];B[cc]VW[];W[ee])").getGame(0);
        GameCursor c = new GameCursor();
        c.setGame(g);
        // A figure without VW keeps the view; an empty VW shows the whole board again.
        c.setCurrentNode(g.getRoot().getNodeAt(2));
        // VW[aa:dd] ends at x 3, and the FG node without VW keeps it.
        assertEquals(3, c.getCurrentDiagram().getPrintBounds().getHighX());
        c.setCurrentNode(g.getRoot().getNodeAt(4));
        // After the empty VW there are no bounds, meaning the whole board.
        assertNull(c.getCurrentDiagram().getPrintBounds());
    }
}

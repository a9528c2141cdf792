/*
 * Checks the LaTeX export: the sample diagram as igo commands with its capture note, and the same
 * text placed on the clipboard. It also checks a note whose point holds a plain stone, column
 * names that skip I, and the escaping of text and of include names.
 */
package alromex.export.latex;

import static org.junit.jupiter.api.Assertions.*;

import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.export.ascii.ASCIIMediaEmbedTest;
import alromex.gui.view.BoardMetrics;

import java.awt.datatransfer.DataFlavor;

import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.view.GameCursor;

import org.junit.jupiter.api.Test;

class LatexMediaContextTest
{
    @Test
    void writesIgoDiagram() throws Exception
    {
        MediaContext mc = LatexMedia.getLatexMedia().createContext(LatexMedia.getLatexMedia().getDefaultConfiguration());
        mc.outputBoard(ASCIIMediaEmbedTest.sample(), new BoardMetrics(), null);
        // Stones carry their move numbers, the captured white 2 moves into the note while its
        // point a8 becomes symbol a, and showgoban clips to the VW range a9-e5.
        assertEquals("\nMoves 1--5\n\n\\gobansize{9}\n\\cleargoban\n"
                + "\\black[5]{a9} \\black[1]{b8} \\gobansymbol{a8}{a} \\white[4]{c7} \\black[3]{a7} \\gobansymbol{d6}{A} \n"
                + "\\showgoban[a9,e5]\n\n\\whitestone[2]  at \\gobansymbol{a}  \n\n", mc.outputText());
        Selection sel = new Selection();
        mc.addClipboardData(sel);
        // The clipboard must carry exactly the text that was written.
        assertEquals(mc.outputText(), sel.getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    void plainStoneInNoteIsOnlyReferenced() throws Exception
    {
        // White 2 was taken on a8, where black stands by AB; white 8 was taken on j1.
        Game g = new SGFFile("(;SZ[9];B[bb];W[ab];B[ac];W[cc];B[aa];W[dd]AB[ab];B[hi];W[ii];B[ih])").getGame(0);
        GameCursor c = new GameCursor();
        c.setGame(g);
        c.setCurrentNode(g.getRoot().getLastNode());
        MediaContext mc = LatexMedia.getLatexMedia().createContext(LatexMedia.getLatexMedia().getDefaultConfiguration());
        mc.outputBoard(c.getCurrentDiagram(), new BoardMetrics(), null);
        // White 2's point holds an unnumbered stone, so the note names it by its coordinate; the
        // empty point of white 8 gets a symbol letter.
        assertTrue(mc.outputText().endsWith("\n\\whitestone[2]  at A8 \\whitestone[8]  at \\gobansymbol{b}  \n\n"));
    }

    @Test
    void coordinatesSkipI()
    {
        Game g = new Game(19, 19);
        // Column 7 is h and column 8 is j; row 0 is the top line, 19, and row 18 the bottom line,
        // 1.
        assertEquals("h19", LatexMediaContext.encCoord(g, 7, 0));
        assertEquals("j1", LatexMediaContext.encCoord(g, 8, 18));
        assertEquals("HJ", BoardMetrics.getColumnName(7) + BoardMetrics.getColumnName(8));
        assertEquals("Za", BoardMetrics.getColumnName(24) + BoardMetrics.getColumnName(25));
    }

    @Test
    void escapesLatex()
    {
        // Single hyphens are doubled, a backslash becomes textbackslash, the pound and euro signs
        // become commands, and an empty pair of braces passes through unchanged.
        assertEquals("a--b\\textbackslash{} \\pound 5\\euro x{}", LatexMediaContext.encLatex("a-b\\ \u00a35\u20acx{}"));
        // In include names a backslash is doubled and a closing brace is escaped, while the hyphen
        // stays as it is.
        assertEquals("c:\\\\a-\\}", LatexMediaContext.encLatexIncludeName("c:\\a-}"));
    }
}

/*
 * Checks the embedded text export of a diagram. The sample diagram is written with the default
 * settings and must come out as a board of letters and digits. Edits made through the
 * configuration panel must change that output. The sample is public so the LaTeX and PostScript
 * tests draw the same diagram.
 */
package alromex.export.ascii;

import static org.junit.jupiter.api.Assertions.*;

import alromex.export.MediaContext;
import alromex.gui.view.BoardMetrics;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.GameCursor;

import org.junit.jupiter.api.Test;

public class ASCIIMediaEmbedTest
{
    /**
     * a9-e5 shown (VW); black 5 captures white 2 on a8, which gets the letter a; label A on d6.
     */
    public static Diagram sample() throws Exception
    {
        Game g = new SGFFile("(;SZ[9]VW[aa:ee];B[bb];W[ab];B[ac];W[cc];B[aa]LB[dd:A])").getGame(0);
        GameCursor c = new GameCursor();
        c.setGame(g);
        // The cursor stands on the last node, so all five moves and the label are part of the
        // diagram.
        c.setCurrentNode(g.getRoot().getLastNode());
        return c.getCurrentDiagram();
    }

    private static String output() throws Exception
    {
        ASCIIMedia media = ASCIIMediaEmbed.getASCIIMediaEmbed();
        MediaContext mc = media.createContext(media.getDefaultConfiguration());
        mc.outputBoard(sample(), new BoardMetrics(), null);
        return mc.outputText();
    }

    @Test
    void writesTextBoard() throws Exception
    {
        // Black is X and white O, the captured point shows its letter a, the label A stands on d6,
        // and e5, the centre of the 9 board, shows as a comma.
        assertEquals("   A B C D E\n 9 X . . . . 9\n 8 a X . . . 8\n 7 X . O . . 7\n 6 . . . A . 6\n 5 . . . . , 5\n   A B C D E\n", output());
    }

    @Test
    void panelEditsTheConfiguration() throws Exception
    {
        ASCIIMediaEmbedPanel panel = (ASCIIMediaEmbedPanel) ASCIIMediaEmbed.getASCIIMediaEmbed().getConfigurationPanel();
        ((JTextField) panel.getComponent(3)).setText("#");
        ((JCheckBox) panel.getComponent(8)).doClick();
        String text = output();
        // The panel edits the shared default configuration, so it is reset before the assertion,
        // which could fail, and later tests still see the default output.
        ASCIIMediaEmbed.getASCIIMediaEmbed().getDefaultConfiguration().reset();
        assertEquals(" # . . . .\n a # . . .\n", text.substring(0, 22));
    }
}

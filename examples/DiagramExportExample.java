import alromex.export.MediaContext;
import alromex.export.ascii.ASCIIMediaEmbed;
import alromex.export.latex.LatexMedia;
import alromex.export.ps.PSMedia;
import alromex.gui.view.BoardMetrics;

import java.io.File;
import java.nio.file.Files;

import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.Variation;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.GameCursor;

/**
 * Makes the diagram of the first game of an SGF file at a move of its main line, prints it as
 * ASCII text and as LaTeX (igo package), and writes it as an EPS file.
 * Arguments: file.sgf moveNumber out.eps
 */
public class DiagramExportExample
{
    public static void main(String[] args)
            throws Exception
    {
        SGFFile file = new SGFFile();
        file.readFile(new File(args[0]));
        Game game = file.getGame(0);
        int move = Integer.parseInt(args[1]);

        // Walk the main line up to the last node whose move number is at most the one asked.
        Node at = game.getRootNode();
        for (Variation v = game.getRoot(); v != null; ) {
            for (int ct = 0; ct < v.getChildCount(); ct++) {
                Node n = v.getNodeAt(ct);
                if (n.getBoardMove() != null && n.getBoardMove().getCachedNumber() > move) {
                    v = null;
                    break;
                }
                at = n;
            }
            // Child 0 of the last node taken is the main-line continuation; the walk ends when the
            // limit was passed or there is none.
            v = (v != null && at.getChildCount() > 0) ? (Variation) at.getChildAt(0) : null;
        }
        GameCursor cursor = new GameCursor();
        cursor.setGame(game);
        cursor.setCurrentNode(at);
        Diagram d = cursor.getCurrentDiagram();

        // The same diagram goes to all three media, each through a new context with its default
        // configuration.
        MediaContext ascii = ASCIIMediaEmbed.getASCIIMediaEmbed().createContext(ASCIIMediaEmbed.getASCIIMediaEmbed().getDefaultConfiguration());
        ascii.outputBoard(d, new BoardMetrics(), null);
        System.out.println(ascii.outputText());

        MediaContext latex = LatexMedia.getLatexMedia().createContext(LatexMedia.getLatexMedia().getDefaultConfiguration());
        latex.outputBoard(d, new BoardMetrics(), null);
        System.out.println(latex.outputText());

        MediaContext ps = PSMedia.getPSMedia().createContext(PSMedia.getPSMedia().getDefaultConfiguration());
        ps.outputBoard(d, new BoardMetrics(), null);
        // writeString writes UTF-8.
        Files.writeString(new File(args[2]).toPath(), ps.outputText());
        System.out.println("Wrote " + args[2]);
    }
}

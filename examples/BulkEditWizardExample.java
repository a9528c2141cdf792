import alromex.gui.GameView;
import alromex.gui.bulkedit.BulkEditWizardState;
import alromex.gui.editor.WizardDialog;
import alromex.gui.view.FileList;

import java.io.File;

import javax.swing.SwingUtilities;

import net.alromex.sgf.SGFFile;

/**
 * Opens the bulk-edit wizard on the first game of the SGF file named on the command line, then
 * prints the target that Finish chose.
 */
public class BulkEditWizardExample
{
    public static void main(String[] args)
            throws Exception
    {
        SGFFile file = new SGFFile();
        file.readFile(new File(args[0]));
        BulkEditWizardState wizard = new BulkEditWizardState(new GameView(file.getGame(0)));
        // The dialog is built and shown on the event thread; the wizard is read only after
        // invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> new WizardDialog(null, wizard).setVisible(true));
        FileList target = wizard.getFileList();
        // Null means cancelled; otherwise file names are checked first, then games.
        if (target == null)
            System.out.println("Cancelled");
        else if (target.getFileNames() != null)
            System.out.println("Files: " + String.join(", ", target.getFileNames()));
        else if (target.getGames() != null)
            System.out.println("Games: " + target.getGames().length);
        else
            System.out.println("Files: none");
    }
}

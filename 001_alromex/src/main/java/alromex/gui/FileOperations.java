package alromex.gui;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.alromex.sgf.SGFFile;

/**
 * Shared file dialogs.
 */
public class FileOperations
{
    /**
     * A chooser for game files: an open dialog with filters for every format that can be read,
     * or a save dialog with those that can be written. The first filter takes them all.
     */
    public static JFileChooser createFileChooser(boolean save)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
        String list = save ? SGFFile.EXTENSIONS_LIST_RW : SGFFile.EXTENSIONS_LIST_ALL;
        // Turns a list like "*.sgf,*.gib" into { "sgf", "gib" }. Entries must be "*." patterns
        // joined by bare commas, since a space would stay in the extension.
        String[] ext = list.replace("*.", "").split(",");
        chooser.setFileFilter(new FileNameExtensionFilter(list, ext));
        for (String e : ext)
            chooser.addChoosableFileFilter(new FileNameExtensionFilter("*." + e, e));
        return chooser;
    }
}

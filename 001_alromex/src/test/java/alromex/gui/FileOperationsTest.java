/*
 * Checks that the first filter of the open chooser accepts readable game formats and rejects
 * others.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

class FileOperationsTest
{
    @Test
    void openChooserShowsEveryReadableFormat()
    {
        // Headless mode is set before the chooser is built, so the test needs no display.
        System.setProperty("java.awt.headless", "true");
        FileFilter f = FileOperations.createFileChooser(false).getFileFilter();
        // FileNameExtensionFilter ignores case, so b.GIB passes as well.
        assertTrue(f.accept(new File("a.sgf")) && f.accept(new File("b.GIB")));
        assertFalse(f.accept(new File("c.txt")));
    }
}

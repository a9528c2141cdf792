/*
 * Checks the bulk-edit wizard. Begin and end mirror the target page into the state and store it,
 * so a later wizard starts with the same choice. Finish turns the state into the file list of the
 * chosen target, and the target page enables its buttons by the selection. The test reaches the
 * wizard's target page and state fields directly, as it shares their package.
 */
package alromex.gui.bulkedit;

import static org.junit.jupiter.api.Assertions.*;

import alromex.gui.GameView;
import alromex.gui.Utilities;

import java.awt.Component;

import javax.swing.AbstractButton;

import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;

import org.junit.jupiter.api.Test;

class BulkEditWizardStateTest
{
    /**
     * Set in a static block so it holds before any test makes its first Swing component.
     */
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    private static final String[] NAMES = { "a.sgf", "dir/b.sgf" };

    /**
     * Builds a collection of this many 9 by 9 games and a view of the first; whether the
     * collection choice is on offer depends on the count.
     */
    private static GameView view(int games)
    {
        Game[] g = new Game[games];
        for (int ct = 0; ct < games; ct++)
            g[ct] = new Game(9, 9);
        new SGFFile().setGame(g);
        return new GameView(g[0]);
    }

    /**
     * Finds a page button by its localized text, so the test follows the text bundle rather than a
     * component index.
     */
    private static AbstractButton button(BulkEditTargetPage page, String key)
    {
        String text = Utilities.getString("alromex/text/WizardText", key);
        for (Component c : page.getComponents())
            if (c instanceof AbstractButton b && text.equals(b.getText()))
                return b;
        throw new AssertionError(key);
    }

    @Test
    void runsMirrorsAndGivesBackTheChoice() throws Exception
    {
        BulkEditWizardState w = new BulkEditWizardState(view(2));
        w.begin();
        assertEquals("Bulk Edit", w.getTitle());
        assertArrayEquals(new int[] { 0, 1 }, w.getCurrentPages());
        assertEquals(2, w.createAllPages().length);
        // With two games the collection choice is enabled; a view of one game, below, leaves it
        // disabled.
        assertTrue(button(w.target, "PRINTWIZARD_TARGET_COLLECTION").isEnabled());
        w.target.setFilesSelected(true);
        w.target.setFileNames(NAMES);
        BulkEditWizardState.State s = (BulkEditWizardState.State) w.getBaseState();
        assertTrue(s.isModifyFiles() && !s.isModifyCollection());
        assertArrayEquals(NAMES, s.getFileNames());
        // end stores the state in the static storage under its name, so the next wizard of this
        // kind gets it back in begin.
        w.end();
        assertArrayEquals(NAMES, w.getFileList().getFileNames());

        // The storage outlives the first wizard, so this one begins with its files choice and
        // names.
        BulkEditWizardState next = new BulkEditWizardState(view(1));
        next.begin();
        assertFalse(button(next.target, "PRINTWIZARD_TARGET_COLLECTION").isEnabled());
        assertTrue(next.target.isFilesSelected());
        assertArrayEquals(NAMES, next.target.getFileNames());
    }

    @Test
    void finishBuildsTheChosenTarget() throws Exception
    {
        GameView v = view(3);
        BulkEditWizardState w = new BulkEditWizardState(v);
        // The state is set directly and finish is called without begin or end, so nothing is
        // stored; with both flags on, the files win.
        w.state.setModifyFiles(true);
        w.state.setModifyCollection(true);
        w.state.setFileNames(NAMES);
        w.finish();
        assertArrayEquals(NAMES, w.getFileList().getFileNames());
        // Files off but collection on gives every game of the view's collection.
        w.state.setModifyFiles(false);
        w.finish();
        assertArrayEquals(v.getGame().getSGFFile().getGame(), w.getFileList().getGames());
        // With both off only the current game is left.
        w.state.setModifyCollection(false);
        w.finish();
        assertArrayEquals(new Game[] { v.getGame() }, w.getFileList().getGames());
    }

    @Test
    void pageRules()
    {
        BulkEditTargetPage p = new BulkEditTargetPage();
        AbstractButton select = button(p, "PRINTWIZARD_TARGET_FILES_SELECT");
        p.setFilesSelected(true);
        assertTrue(select.isEnabled());
        // Choosing the collection disables the file select button.
        p.setCollectionSelected(true);
        assertFalse(select.isEnabled());
        // Disabling the collection while it is chosen falls back on the current game.
        p.enableCollection(false);
        assertTrue(p.isCurrentSelected());
        p.setFileNames(NAMES);
        assertArrayEquals(NAMES, p.getFileNames());
    }
}

/*
 * Holds the state of the bulk-edit wizard and moves the target choice between the target page and
 * a BaseState named "BulkEdit". getBaseState copies the page's radios and file names into State.
 * setBaseState pushes a saved State back into the page while noPropertyUpdates is set. start
 * enables the collection option only when the loaded SGF file holds more than one game, then sets
 * the page sequence. finish turns the chosen target into a FileList that callers read through
 * getFileList.
 */
package alromex.gui.bulkedit;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseState;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.gui.preview.PreviewEvent;
import alromex.gui.preview.PreviewListener;
import alromex.gui.view.FileList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.alromex.sgf.Node;
import net.alromex.sgf.Variation;

public class BulkEditWizardState extends BaseWizardState implements PreviewListener, PropertyChangeListener
{

    private final GameView view;
    /**
     * True only while setBaseState writes into the page, so propertyChange returns early for those
     * programmatic updates.
     */
    private boolean noPropertyUpdates = false;
    BulkEditTargetPage target = new BulkEditTargetPage();
    CreateTsumegoPage createTsumego = new CreateTsumegoPage();
    // Page nro:s
    static final int targetPageNro = 0;
    static final int initialPageNro = 1;
    static final int areaPageNro = 2;
    static final int settingPageNro = 3;
    static final int lastPageNro = 4;
    /**
     * Replaced as a whole by setBaseState when it is given a State.
     */
    State state = new State();
    /** Target list built by the last finish. */
    FileList fileList;

    /**
     * Saved target choice. When modifyCollection and modifyFiles are both false, the target is the
     * current game. fileNames may be null.
     */
    public static class State extends BaseState
    {
        boolean modifyCollection = false;
        boolean modifyFiles = false;
        String[] fileNames;

        @Override
        protected String getStorageName()
        {
            return "BulkEdit";
        }

        public boolean isModifyFiles()
        {
            return modifyFiles;
        }

        public void setModifyFiles(boolean modifyFiles)
        {
            this.modifyFiles = modifyFiles;
        }

        public String[] getFileNames()
        {
            return fileNames;
        }

        public void setFileNames(String[] fileNames)
        {
            this.fileNames = fileNames;
        }

        public boolean isModifyCollection()
        {
            return modifyCollection;
        }

        public void setModifyCollection(boolean modifyCollection)
        {
            this.modifyCollection = modifyCollection;
        }

    }

    public BulkEditWizardState(GameView v)
    {
        super();
        view = v;
    }

    /**
     * Reads the page fresh on each call, so the returned state matches the radios and files at the
     * time of the call.
     */
    public BaseState getBaseState()
    {
        state.modifyCollection = target.isCollectionSelected();
        state.modifyFiles = target.isFilesSelected();
        state.fileNames = target.getFileNames();
        return state;
    }

    public void setBaseState(BaseState s)
    {
        // Any other BaseState type is ignored, and both the state and the page stay unchanged.
        if (!(s instanceof State))
            return;
        state = (State) s;
        try
        {
            noPropertyUpdates = true;
            // Collection is set before files. If both flags are true, selecting files in the
            // shared button group deselects collection, so files wins.
            target.setCollectionSelected(state.modifyCollection);
            target.setFilesSelected(state.modifyFiles);
            target.setFileNames(state.fileNames);
        }
        finally
        {
            // Cleared in finally so an exception from a setter cannot leave property updates
            // blocked.
            noPropertyUpdates = false;
        }
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (noPropertyUpdates)
        {
            return;
        }
    }

    public BaseWizardPage[] createAllPages()
    {
        return new BaseWizardPage[]
                {
                    target, createTsumego
                };
    }

    public void updateInitial()
    {
        // With a single game in the SGF file, the collection option adds nothing, so it is
        // disabled. If it was selected, the page falls back to the current game.
        target.enableCollection(view.getGame().getSGFFile().getGameCount() > 1);
    }

    public void updateInitialPage()
    {
        if (!target.isCurrentSelected())
        {
        }
    }

    @Override
    public void refreshPage(int page)
    {
        switch (page)
        {
            case BulkEditWizardState.initialPageNro:
                updateInitialPage();
                break;
        }
    }

    public void updateCurrentPages()
    {
        // The wizard runs through page numbers 0 and 1.
        setCurrentPages(new int[]
                {
                    targetPageNro, initialPageNro
                });
    }

    public String getDialogHelpId()
    {
        return "alromex.dialogs.BulkEditWizard";
    }

    public String getTitle()
    {
        return Utilities.getString("alromex/text/WizardText",
                "BULKEDIT_WIZARD_CAP");
    }

    public void start()
    {
        updateInitial();
        updateCurrentPages();
    }

    public void finish()
            throws BaseWizardException
    {
        // Files take priority over the collection, which takes priority over the current game.
        // This uses state as of the last getBaseState or setBaseState, not the live page.
        if (state.isModifyFiles())
        {
            fileList = new FileList(state.getFileNames());
        }
        else if (state.isModifyCollection())
        {
            fileList = new FileList(view.getGame().getSGFFile());
        }
        else
        {
            fileList = new FileList(view.getGame());
        }
    }

    /**
     * Null until finish has run. Each finish replaces the previous list.
     */
    public FileList getFileList()
    {
        return fileList;
    }

    public void cancel()
    {
    }

    private boolean hasVar(Variation var)
    {
        Node n;
        for (int cn = 0; cn < var.getChildCount(); cn++)
        {
            n = var.getNodeAt(cn);
            if (n.getChildCount() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public void showPopupMenu(PreviewEvent evt)
    {
    }

    public void doubleClick(PreviewEvent evt)
    {
    }
}

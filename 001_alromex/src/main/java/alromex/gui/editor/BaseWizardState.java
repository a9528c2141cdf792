package alromex.gui.editor;

import java.util.HashMap;

/**
 * Controller of a multi-page wizard that WizardDialog runs. The subclass makes the pages, says
 * which of them are walked (setCurrentPages), and mirrors its pages into a BaseState, which is
 * stored when the wizard finishes and given back when the same kind of wizard begins again.
 */
public abstract class BaseWizardState
{
    /** Stored states by storage name; they last as long as the program runs. */
    private static final HashMap<String, BaseState> storage = new HashMap<>();
    /**
     * Empty until the subclass sets it. start() must set at least one page, because WizardDialog
     * shows step 0 right after begin().
     */
    private int[] currentPages = new int[0];

    public abstract BaseState getBaseState();

    public abstract void setBaseState(BaseState s);

    public abstract BaseWizardPage[] createAllPages();

    /** Called before the page with this number is shown. */
    public void refreshPage(int page)
    {
    }

    public abstract String getDialogHelpId();

    public abstract String getTitle();

    public abstract void start();

    public abstract void finish()
            throws BaseWizardException;

    public abstract void cancel();

    /** Numbers of the pages the wizard walks, in order (indexes into createAllPages()). */
    protected void setCurrentPages(int[] pages)
    {
        currentPages = pages;
    }

    public int[] getCurrentPages()
    {
        return currentPages;
    }

    /**
     * Gives the wizard the state stored by the last finished run under the same storage name, if
     * any, then starts it.
     */
    public void begin()
    {
        // getBaseState() must return a state before start() runs, because its storage name picks
        // the stored one.
        BaseState stored = storage.get(getBaseState().getStorageName());
        if (stored != null)
            setBaseState(stored);
        start();
    }

    /**
     * Mirrors the pages into the state, finishes and stores the state. A BaseWizardException
     * leaves the stored state as it was.
     */
    public void end()
            throws BaseWizardException
    {
        BaseState s = getBaseState();
        finish();
        // The object itself is stored, so later changes to it reach the next run.
        storage.put(s.getStorageName(), s);
    }
}

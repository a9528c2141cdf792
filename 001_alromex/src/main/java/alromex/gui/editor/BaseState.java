package alromex.gui.editor;

/**
 * The choices of a wizard that are kept between its runs. Subclasses are beans whose fields hold
 * the choices; BaseWizardState stores them under getStorageName().
 */
public abstract class BaseState
{
    /**
     * Key of the stored state; wizards with equal names share one stored state.
     */
    protected abstract String getStorageName();
}

package alromex.gui.editor;

/**
 * One page of a wizard, shown by WizardDialog with its header text above it.
 */
public class BaseWizardPage extends BaseDialogContent
{
}

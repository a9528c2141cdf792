package alromex.gui.editor;

/**
 * Thrown by BaseWizardState.finish when the wizard cannot finish; the dialog shows the message
 * and stays open.
 */
public class BaseWizardException extends Exception
{
    /**
     * The message is shown to the user in an error dialog.
     */
    public BaseWizardException(String message)
    {
        super(message);
    }
}

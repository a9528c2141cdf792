package alromex.gui.editor;

import javax.swing.JPanel;

/**
 * Content panel of a dialog: a wizard page or a configuration panel. The dialog that holds it
 * shows the header text as a title line above the panel.
 */
public class BaseDialogContent extends JPanel
{
    /**
     * WizardDialog reads this each time the page is shown, so a change appears on the next visit.
     */
    private String headerText;

    public String getHeaderText()
    {
        return headerText;
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }
}

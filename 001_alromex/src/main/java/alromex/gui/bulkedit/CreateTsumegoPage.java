package alromex.gui.bulkedit;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

/**
 * Second page of the bulk-edit wizard, where the games of the target are made into problems
 * (tsumego). It has no options and shows only its header.
 */
public class CreateTsumegoPage extends BaseWizardPage
{
    public CreateTsumegoPage()
    {
        // The header is the page's only content; WizardDialog shows it as the title line.
        setHeaderText(Utilities.getString("alromex/text/WizardText", "BULKEDIT_TSUMEGO_PAGE")); // NOI18N
    }
}

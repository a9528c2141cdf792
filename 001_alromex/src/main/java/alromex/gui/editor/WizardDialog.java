package alromex.gui.editor;

import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that runs a BaseWizardState: begins it (stored state given back, then start),
 * walks its current pages with Back and Next, ends it on Finish (finish, then the state is
 * stored) and cancels it on Cancel.
 */
public class WizardDialog extends JDialog
{
    private static final String TEXT = "alromex/text/WizardText";
    private final BaseWizardState wizard;
    private final BaseWizardPage[] pages;
    private final CardLayout cards = new CardLayout();
    private final JPanel pagePanel = new JPanel(cards);
    private final JLabel header = new JLabel();
    private final JButton back = new JButton(Utilities.getString(TEXT, "WIZARD_BACK"));
    private final JButton next = new JButton(Utilities.getString(TEXT, "WIZARD_NEXT"));
    /** Position in wizard.getCurrentPages() of the page shown. */
    private int step;

    public WizardDialog(Window owner, BaseWizardState wizard)
    {
        super(owner, wizard.getTitle(), ModalityType.APPLICATION_MODAL);
        this.wizard = wizard;
        // Each page is a card named by its index in createAllPages(), which is the number
        // getCurrentPages() holds.
        pages = wizard.createAllPages();
        for (int ct = 0; ct < pages.length; ct++)
            pagePanel.add(pages[ct], String.valueOf(ct));
        // Begun after the pages exist, so start() can fill them from the stored state. Begun
        // before showStep(0), which needs the current pages set.
        wizard.begin();
        JButton finish = new JButton(Utilities.getString(TEXT, "WIZARD_FINISH"));
        JButton cancel = new JButton(Utilities.getString(TEXT, "WIZARD_CANCEL"));
        back.addActionListener(e -> showStep(step - 1));
        next.addActionListener(e -> showStep(step + 1));
        finish.addActionListener(e -> finish());
        cancel.addActionListener(e -> cancel());
        // Closing the window cancels like the Cancel button, so the wizard's cancel() is not
        // skipped.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e)
            {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        header.setFont(header.getFont().deriveFont(Font.BOLD, header.getFont().getSize2D() + 2));
        header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(header, BorderLayout.NORTH);
        add(pagePanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Shown before packing, so the header and first page are in place when sizes are measured.
        showStep(0);
        // Wrapped text knows its height only once it has a width: the pages are measured again
        // after the first pack has laid them out.
        pack();
        for (BaseWizardPage p : pages)
            p.invalidate();
        pack();
        setLocationRelativeTo(owner);
    }

    private void showStep(int s)
    {
        step = s;
        int[] current = wizard.getCurrentPages();
        // Back and Next are disabled at the ends, so step stays within the current pages.
        int page = current[step];
        // Runs before the header is read, so a page can change its header text here.
        wizard.refreshPage(page);
        header.setText(pages[page].getHeaderText());
        cards.show(pagePanel, String.valueOf(page));
        back.setEnabled(step > 0);
        next.setEnabled(step < current.length - 1);
    }

    private void finish()
    {
        try
        {
            // On a BaseWizardException the dialog stays open and the stored state is left as it
            // was.
            wizard.end();
            dispose();
        }
        catch (BaseWizardException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cancel()
    {
        wizard.cancel();
        // Cancelling stores nothing; the next run gets the state of the last finished run.
        dispose();
    }
}

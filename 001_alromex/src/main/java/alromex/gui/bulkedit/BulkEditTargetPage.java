/*
 * Builds the first bulk-edit wizard page, where the user picks the edit target: the current game,
 * the whole collection, or a set of files from a file chooser. The three radio buttons share one
 * button group. A change listener keeps the file-select button enabled only while the files option
 * is selected. Chosen files are kept as a File array and are read or restored as path strings
 * through getFileNames and setFileNames. enableCollection can disable the collection option and
 * move the selection back to the current game.
 */
package alromex.gui.bulkedit;

import alromex.gui.FileOperations;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;

public class BulkEditTargetPage extends BaseWizardPage
{
    /**
     * Files from the last approved chooser, or from setFileNames. Null until one of those happens,
     * and passed back to the chooser as its preselection when it reopens.
     */
    private File[] selectedFiles;
    /**
     * Property name fired by fireChangeEnvent with null old and new values. Listeners should treat
     * it as a plain signal and ignore the values.
     */
    public static final String PROPERTY_GUESS_AREAS = "guessAreas";

    public BulkEditTargetPage()
    {
        initComponents();
    }

    private void initComponents()
    {
        targetGroup = new javax.swing.ButtonGroup();
        typeGroup = new javax.swing.ButtonGroup();
        jLabel2 = new javax.swing.JLabel();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        currentRadioButton = new javax.swing.JRadioButton();
        collectionRadioButton = new javax.swing.JRadioButton();
        filesRadioButton = new javax.swing.JRadioButton();
        selectFilesButton = new javax.swing.JButton();
        FormListener formListener = new FormListener();
        // Labels come from the WizardText bundle by key. The header and radio labels reuse the
        // print wizard's target keys.
        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_PAGE")); // NOI18N
        jLabel2.setText(Utilities.getString("alromex/text/WizardText", "BULKEDIT_HEADING")); // NOI18N
        // The read-only text area is painted in the panel background colour, uses the page font
        // and wraps on words, so it reads as a multi-line label.
        jTextArea1.setEditable(false);
        jTextArea1.setBackground(javax.swing.UIManager.getDefaults().getColor("Panel.background"));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(getFont());
        jTextArea1.setLineWrap(true);
        jTextArea1.setText(Utilities.getString("alromex/text/WizardText", "BULKEDIT_TARGET_TEXT")); // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_GAMES")); // NOI18N
        // All three radios share targetGroup, so selecting one deselects the others. The
        // current-game option starts selected.
        targetGroup.add(currentRadioButton);
        currentRadioButton.setSelected(true);
        currentRadioButton.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_CURRENT")); // NOI18N
        targetGroup.add(collectionRadioButton);
        collectionRadioButton.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_COLLECTION")); // NOI18N
        // Only the collection and files radios get the change listener. A ChangeListener also
        // fires on deselection, so switching from files to current still reaches targetTypeChanged
        // through the files radio.
        collectionRadioButton.addChangeListener(formListener);
        targetGroup.add(filesRadioButton);
        filesRadioButton.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_FILES")); // NOI18N
        filesRadioButton.addChangeListener(formListener);
        selectFilesButton.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_FILES_SELECT")); // NOI18N
        // Starts disabled to match the initial current-game selection.
        selectFilesButton.setEnabled(false);
        selectFilesButton.addActionListener(formListener);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the label and radios sit at the container gap, with the radios indented 12
        // more. The select button is 18 to the right of the files radio. The text area is inset 24
        // and held at a fixed width of 330.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1).addGroup(layout.createSequentialGroup().addGap(12, 12, 12).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(currentRadioButton).addComponent(collectionRadioButton).addGroup(layout.createSequentialGroup().addComponent(filesRadioButton).addGap(18, 18, 18).addComponent(selectFilesButton)))))).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel2)).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(jTextArea1, GroupLayout.PREFERRED_SIZE, 330, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, the heading, text, label and radios stack with related gaps. The files radio
        // and its button share a baseline, and the trailing gap takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextArea1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(currentRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(collectionRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(filesRadioButton).addComponent(selectFilesButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    /**
     * One listener for the page's controls, sending each event to a handler by comparing the event
     * source.
     */
    private class FormListener implements java.awt.event.ActionListener, javax.swing.event.ChangeListener
    {

        FormListener()
        {
        }

        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            if (evt.getSource() == selectFilesButton)
            {
                BulkEditTargetPage.this.selectFilesButtonActionPerformed(evt);
            }
        }

        public void stateChanged(javax.swing.event.ChangeEvent evt)
        {
            if (evt.getSource() == collectionRadioButton)
            {
                BulkEditTargetPage.this.targetTypeChanged(evt);
            }
            else if (evt.getSource() == filesRadioButton)
            {
                BulkEditTargetPage.this.targetTypeChanged(evt);
            }
        }
    }

    /**
     * Opens a multi-select chooser from FileOperations. If a selection already exists, it is shown
     * preselected.
     */
    private void selectFilesButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        JFileChooser chooser = FileOperations.createFileChooser(false);
        chooser.setMultiSelectionEnabled(true);
        if (selectedFiles != null)
            chooser.setSelectedFiles(selectedFiles);
        int res = chooser.showOpenDialog(this);
        // On cancel or error the earlier selection is kept unchanged.
        if (res != JFileChooser.APPROVE_OPTION)
            return;
        selectedFiles = chooser.getSelectedFiles();
    }

    private void targetTypeChanged(javax.swing.event.ChangeEvent evt)
    {
        // Reads the files radio directly rather than the event, so the button follows whichever
        // radio ends up selected.
        selectFilesButton.setEnabled(filesRadioButton.isSelected());
    }

    protected void fireChangeEnvent()
    {
        firePropertyChange(PROPERTY_GUESS_AREAS, null, null);
    }

    /**
     * When the collection option is disabled while it is selected, the selection falls back to the
     * current game, so it never rests on a disabled button.
     */
    public void enableCollection(boolean ena)
    {
        if (ena)
            collectionRadioButton.setEnabled(true);
        else
        {
            collectionRadioButton.setEnabled(false);
            if (collectionRadioButton.isSelected())
                currentRadioButton.setSelected(true);
        }
    }

    public boolean isCurrentSelected()
    {
        return currentRadioButton.isSelected();
    }

    public void setCurrentSelected(boolean currentSelected)
    {
        this.currentRadioButton.setSelected(currentSelected);
    }

    public boolean isCollectionSelected()
    {
        return collectionRadioButton.isSelected();
    }

    public void setCollectionSelected(boolean collectionSelected)
    {
        this.collectionRadioButton.setSelected(collectionSelected);
    }

    public boolean isFilesSelected()
    {
        return filesRadioButton.isSelected();
    }

    public void setFilesSelected(boolean filesSelected)
    {
        this.filesRadioButton.setSelected(filesSelected);
    }

    /**
     * Converts the chosen files to path strings in the same order. Returns null, not an empty
     * array, when nothing has been chosen.
     */
    public String[] getFileNames()
    {
        String[] files = null;
        if (selectedFiles == null)
            return null;
        else
        {
            files = new String[selectedFiles.length];
            for (int ct = 0; ct < files.length; ct++)
            {
                files[ct] = selectedFiles[ct].getPath();
            }
        }
        return files;
    }

    /**
     * Reverse of getFileNames: null clears the selection, and each path becomes a File in order.
     * The chooser shows these the next time it opens.
     */
    public void setFileNames(String[] files)
    {
        if (files == null)
            selectedFiles = null;
        else
        {
            this.selectedFiles = new File[files.length];
            for (int ct = 0; ct < files.length; ct++)
            {
                selectedFiles[ct] = new File(files[ct]);
            }
        }
    }
    private javax.swing.JRadioButton collectionRadioButton;
    private javax.swing.JRadioButton currentRadioButton;
    private javax.swing.JRadioButton filesRadioButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JButton selectFilesButton;
    private javax.swing.ButtonGroup targetGroup;
    private javax.swing.ButtonGroup typeGroup;
    // End of variables declaration
}

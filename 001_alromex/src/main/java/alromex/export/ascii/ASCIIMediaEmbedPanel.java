package alromex.export.ascii;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the default configuration of the embedded text board: the character of each kind of
 * point and the coordinates. Each change goes straight into the configuration.
 */
public class ASCIIMediaEmbedPanel extends BaseDialogContent
{
	/**
	 * No copy is made: each edit reaches the shared default configuration at once.
	 */
	private final ASCIIMediaConfiguration conf = (ASCIIMediaConfiguration) ASCIIMediaEmbed.getASCIIMediaEmbed().getDefaultConfiguration();

	public ASCIIMediaEmbedPanel()
	{
		setHeaderText(conf.getName());
		setLayout(new GridLayout(0, 2));
		// kind runs over EMPTY, BLACK, WHITE and STAR, 0 to 3, which also picks the label key
		// ASCII_CHAR_0 to ASCII_CHAR_3.
		for (int kind = 0; kind < 4; kind++) {
			addCharField(kind);
		}
		JCheckBox coordinates = new JCheckBox(text("ASCII_COORDINATES"), conf.isCoordinates());
		// Every click writes the new state straight into the configuration.
		coordinates.addActionListener(e -> conf.setCoordinates(coordinates.isSelected()));
		add(coordinates);
	}

	private void addCharField(int kind)
	{
		JTextField field = new JTextField(String.valueOf(conf.getChar(kind)), 2);
		// Only a single character is taken; other input leaves the setting as it was.
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e)
			{
				// Inserts and removals both go through the same check, so typing and deleting are
				// both seen.
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e)
			{
				if (field.getText().length() == 1) conf.setChar(kind, field.getText().charAt(0));
			}
		});
		add(new JLabel(text("ASCII_CHAR_" + kind)));
		add(field);
	}

	private static String text(String key)
	{
		return Utilities.getString("alromex/text/FormatText", key);
	}
}

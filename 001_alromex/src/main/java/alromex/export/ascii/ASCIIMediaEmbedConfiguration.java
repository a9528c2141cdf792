/*
 * Holds the default configuration for the embedded ASCII medium and reports that medium's shared
 * instance. The constructor calls reset, so every new instance, including those made by
 * createInitial, gets the localized caption as its name and the id "Default".
 */
package alromex.export.ascii;

import alromex.export.Media;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;

/**
 * The Basic Ascii format.
 */
public class ASCIIMediaEmbedConfiguration extends ASCIIMediaConfiguration
{
	/**
	 * Constructor for ASCIIMediaEmbedConfiguration.
	 * @param inx
	 */
	public ASCIIMediaEmbedConfiguration(int inx)
	{
		super(inx);
		reset();
	}

	public int getDefaultCount()
	{
		return 1;
	}

	public Media getMedia()
	{
		return ASCIIMediaEmbed.getASCIIMediaEmbed();
	}

	public void reset()
	{
		// The superclass reset runs first, so the name and id set below replace whatever it
		// restores.
		super.reset();
		setName(Utilities.getString("alromex/text/FormatText", "ASCII_CONF_DEF_CAP"));
		setId("Default");
	}

	public SavedSettings createInitial(int inx)
	{
		return new ASCIIMediaEmbedConfiguration(inx);
	}
}

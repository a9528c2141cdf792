/*
 * Supplies one lazily created shared instance of an ASCII export medium. That instance starts with
 * a single configuration at index 0. Each context it creates reports the same shared instance as
 * its medium.
 */
package alromex.export.ascii;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.editor.BaseDialogContent;

public class ASCIIMediaEmbed extends ASCIIMedia
{
	private static ASCIIMediaEmbed media;

	protected ASCIIMediaEmbed()
	{
		super(true);
		init(new ASCIIMediaEmbedConfiguration(0));
	}

	public static ASCIIMedia getASCIIMediaEmbed()
	{
		if (media == null) media = new ASCIIMediaEmbed();
		return media;
	}

	public String getId()
	{
		return "ASCIIembed";
	}

	public String getName()
	{
		return "Ascii";
	}

	public MediaContext createContext(MediaConfiguration conf)
	{
		// The cast requires an ASCIIMediaEmbedConfiguration, so any other configuration type fails
		// here with a ClassCastException.
		return new ASCIIMediaContext((ASCIIMediaEmbedConfiguration) conf) {
			public Media getMedia()
			{
				return ASCIIMediaEmbed.getASCIIMediaEmbed();
			}
		};
	}

	public BaseDialogContent getConfigurationPanel()
	{
		return new ASCIIMediaEmbedPanel();
	}
}

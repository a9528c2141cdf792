package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;

/**
 * Settings of the LaTeX format: one configuration, which holds only its name and id.
 */
public class LatexMediaConfiguration extends MediaConfiguration
{
	public LatexMediaConfiguration(int inx)
	{
		super(inx);
		// The name and id are set at construction.
		reset();
	}

	public int getDefaultCount()
	{
		// A count of one makes init install only the configuration it is given, with no
		// createInitial call.
		return 1;
	}

	public Media getMedia()
	{
		return LatexMedia.getLatexMedia();
	}

	public void reset()
	{
		setName(Utilities.getString("alromex/text/FormatText", "LATEX_CONF_DEF_CAP"));
		setId("Default");
	}

	public SavedSettings createInitial(int inx)
	{
		return new LatexMediaConfiguration(inx);
	}
}

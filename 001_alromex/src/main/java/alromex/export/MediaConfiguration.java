package alromex.export;

import alromex.gui.util.SavedSettings;

/**
 * Saved settings of one export format.
 */
public abstract class MediaConfiguration extends SavedSettings
{
	/**
	 * inx is the configuration's place in its format's list; 0 is the default one.
	 */
	protected MediaConfiguration(int inx)
	{
		super(inx);
	}

	public abstract Media getMedia();
}

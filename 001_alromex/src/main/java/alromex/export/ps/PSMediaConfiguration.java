package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.setting.FontInfo;
import alromex.gui.util.SavedSettings;

/**
 * Settings of the PostScript format: the distance of two points in PostScript points, and the
 * font of the texts (null: a sans-serif font of half the grid size).
 */
public class PSMediaConfiguration extends MediaConfiguration
{
	/**
	 * In PostScript points. The reset value of 20 spans 360 points between the outer lines of a
	 * 19-line board.
	 */
	private double gridSize;
	private FontInfo fontInfo;

	public PSMediaConfiguration(int inx)
	{
		super(inx);
		// The name, id, grid size and font are set at construction.
		reset();
	}

	public int getDefaultCount()
	{
		return 1;
	}

	public Media getMedia()
	{
		return PSMedia.getPSMedia();
	}

	public void reset()
	{
		setName(Utilities.getString("alromex/text/FormatText", "PS_CONF_DEF_CAP"));
		setId("Default");
		gridSize = 20;
		fontInfo = null;
	}

	public SavedSettings createInitial(int inx)
	{
		return new PSMediaConfiguration(inx);
	}

	public double getGridSize()
	{
		return gridSize;
	}

	public FontInfo getFontInfo()
	{
		return fontInfo;
	}

	public void setFontInfo(FontInfo fontInfo)
	{
		this.fontInfo = fontInfo;
	}
}

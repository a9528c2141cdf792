package alromex.export;

import alromex.gui.editor.BaseDialogContent;

import java.util.ArrayList;

/**
 * An export format (ASCII text, LaTeX, PostScript). Each format is a single shared instance with
 * its configurations; createContext starts one export with one of them.
 */
public abstract class Media
{
	/**
	 * Index 0 holds the default configuration, so getDefaultConfiguration works only once init has
	 * run.
	 */
	private final ArrayList<MediaConfiguration> configurations = new ArrayList<>();

	/**
	 * Installs the configurations the format has from the start: conf as the first, and those
	 * that conf.createInitial makes for the numbers after it.
	 */
	protected void init(MediaConfiguration conf)
	{
		// Cleared first, so a second init replaces the list instead of adding to it.
		configurations.clear();
		configurations.add(conf);
		// Starts at 1 because conf itself fills index 0; a default count of 1 or less installs
		// conf alone.
		for (int ct = 1; ct < conf.getDefaultCount(); ct++) {
			configurations.add((MediaConfiguration) conf.createInitial(ct));
		}
	}

	public MediaConfiguration getDefaultConfiguration()
	{
		return configurations.get(0);
	}

	public abstract String getId();

	public abstract String getName();

	public abstract MediaContext createContext(MediaConfiguration conf);

	/**
	 * @return the panel that edits the format's settings; null for a format without settings
	 */
	public BaseDialogContent getConfigurationPanel()
	{
		return null;
	}
}

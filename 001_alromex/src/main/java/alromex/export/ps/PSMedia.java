/*
 * Provides the EPS format as one lazily created instance with one default configuration, and
 * builds a PostScript context per export.
 */
package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;

/**
 * The Encapsulated PostScript format: the diagram drawn as a picture.
 */
public class PSMedia extends Media
{
	private static PSMedia media;

	protected PSMedia()
	{
		init(new PSMediaConfiguration(0));
	}

	public static PSMedia getPSMedia()
	{
		// Made on first use; init keeps configuration 0 only, since getDefaultCount returns 1.
		if (media == null) media = new PSMedia();
		return media;
	}

	public String getId()
	{
		return "EPS";
	}

	public String getName()
	{
		return "PostScript";
	}

	public MediaContext createContext(MediaConfiguration conf)
	{
		// conf must be a PSMediaConfiguration; any other type fails the cast.
		return new PSMediaContext((PSMediaConfiguration) conf);
	}
}

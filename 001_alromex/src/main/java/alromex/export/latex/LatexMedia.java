/*
 * Provides the LaTeX format as one lazily created instance with a single default configuration,
 * and makes a LaTeX context per export.
 */
package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;

/**
 * The LaTeX format: the diagram as commands of the igo package.
 */
public class LatexMedia extends Media
{
	private static LatexMedia media;

	protected LatexMedia()
	{
		init(new LatexMediaConfiguration(0));
	}

	public static LatexMedia getLatexMedia()
	{
		// Created on the first call; init installs configuration 0, and getDefaultCount of 1 adds
		// no others.
		if (media == null) media = new LatexMedia();
		return media;
	}

	public String getId()
	{
		return "LaTeX";
	}

	public String getName()
	{
		return "LaTeX";
	}

	public MediaContext createContext(MediaConfiguration conf)
	{
		return new LatexMediaContext((LatexMediaConfiguration) conf);
	}
}

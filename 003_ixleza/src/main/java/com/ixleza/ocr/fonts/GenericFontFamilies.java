package com.ixleza.ocr.fonts;

/** The generic families, named by Java's logical font names. */
public enum GenericFontFamilies
{
	/**
	 * These must be Java's logical names, as FontFinder draws fonts under them.
	 */
	MONOSPACE("Monospaced"), SERIF("Serif"), SANS_SERIF("SansSerif");

	private final String logicalName;

	GenericFontFamilies(String logicalName)
	{
		this.logicalName = logicalName;
	}

	String getLogicalName()
	{
		return logicalName;
	}
}

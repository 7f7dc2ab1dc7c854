package com.ixleza.ocr.fonts;

/**
 * A font family that the default FontFinder has font files for; a generic one is the installed
 * family of its kind, or keeps its logical name when none is found.
 */
public class FontFamily
{
	private final String name;

	public FontFamily(GenericFontFamilies generic)
	{
		String installed = FontFinder.getDefaultFontFinder().findFamilyName(generic);
		// Never throws: falls back to the logical name when no installed family draws like it.
		this.name = installed == null ? generic.getLogicalName() : installed;
	}

	/** @throws IllegalArgumentException when no installed font file is of this family */
	public FontFamily(String name)
	{
		// The installed spelling is kept, so names differing only in case give equal families.
		String installed = FontFinder.getDefaultFontFinder().findFamilyName(name);
		if(installed == null)
			throw new IllegalArgumentException("Font family '" + name + "' is not installed");
		this.name = installed;
	}

	public String getName()
	{
		return name;
	}

	/** A family holds no resources. */
	public void dispose()
	{
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof FontFamily && ((FontFamily)o).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}

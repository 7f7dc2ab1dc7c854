package com.ixleza.ocr.fonts;

import java.util.EnumSet;

/** A font face of a family at a size, with the file that holds it. */
public class Font
{
	private final FontFamily family;
	private final float size;
	private final EnumSet<FontStyle> style;
	private final String fileName;

	public Font(FontFamily family, float size, EnumSet<FontStyle> style, String fileName)
	{
		this.family = family;
		this.size = size;
		// Copied in and out so no caller can change the style; a null style throws
		// NullPointerException.
		this.style = EnumSet.copyOf(style);
		this.fileName = fileName;
	}

	public FontFamily getFontFamily()
	{
		return family;
	}

	public float getSize()
	{
		return size;
	}

	public EnumSet<FontStyle> getStyle()
	{
		return EnumSet.copyOf(style);
	}

	public String getFileName()
	{
		return fileName;
	}
}

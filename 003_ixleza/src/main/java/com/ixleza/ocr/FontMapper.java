/*
 * Contract for turning font names and generic families into FontFamily objects, and for adjusting
 * a style set to suit a family. BasicFontMapper implements it, and BasicOcrGlyphAccessor calls it
 * before building fonts.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

public interface FontMapper
{
	public abstract String
	mapToFontName(String fontName);

	public abstract FontFamily
	mapToFontFamily(String fontName);

	public abstract FontFamily
	mapToFontFamily(GenericFontFamilies genericFamily);

	public abstract EnumSet<FontStyle>
	remapStyle(FontFamily fontFamily, EnumSet<FontStyle> style);
}

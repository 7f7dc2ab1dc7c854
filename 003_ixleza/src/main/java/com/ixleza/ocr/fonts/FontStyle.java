package com.ixleza.ocr.fonts;

/** A style a font face can have. */
public enum FontStyle
{
	/**
	 * The only style; FontFinder counts oblique faces as italic too.
	 */
	ITALIC
}

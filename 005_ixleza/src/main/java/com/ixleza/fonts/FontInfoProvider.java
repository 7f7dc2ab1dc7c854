package com.ixleza.fonts;

/**
 * Reads the {@link FontInfo} of a font file.
 */
public interface FontInfoProvider {

	/**
	 * Returns the information of the font at the given path, or null.
	 */
	FontInfo getInfo(String resourcePath);
}

package com.ixleza.fonts;

/**
 * The kind of a font file.
 */
public enum FontSpecies {
	/**
	 * FontFinder records every font it reads as TRUE_TYPE.
	 */
	TRUE_TYPE
}

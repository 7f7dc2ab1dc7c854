package com.ixleza.fonts;

/**
 * A test on a {@link FontInfo}.
 */
public interface FontInfoPredicate {

	/**
	 * Returns true if the font matches.
	 */
	boolean matches(FontInfo font);
}

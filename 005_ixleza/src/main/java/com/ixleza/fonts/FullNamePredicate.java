/*
 * Font predicate matching a font's full name exactly and case-sensitively.
 */
package com.ixleza.fonts;

/**
 * Matches fonts by full name.
 */
class FullNamePredicate implements FontInfoPredicate {

	private final String fullName;

	FullNamePredicate(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public boolean matches(FontInfo font) {
		return font.getFullName().equals(fullName);
	}
}

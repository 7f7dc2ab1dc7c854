package com.ixleza.fonts;

/**
 * Matches fonts whose path contains a given path; FontMatcher lower-cases the
 * path when case is ignored.
 */
class PathPredicate implements FontInfoPredicate {

	private final boolean ignoreCase;

	private final String path;

	PathPredicate(boolean ignoreCase, String path) {
		this.ignoreCase = ignoreCase;
		this.path = path;
	}

	@Override
	public boolean matches(FontInfo font) {
		String p = font.getPath();
		// Only the font path is lower-cased here, so the given path must already be lower case
		// when ignoring case.
		return (ignoreCase ? p.toLowerCase() : p).contains(path);
	}
}

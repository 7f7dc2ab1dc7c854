/*
 * Font predicate that matches fonts whose embedding name equals the given one.
 */
package com.ixleza.fonts;

import java.util.Objects;

/**
 * Matches fonts by embedding name.
 */
class EmbeddingNamePredicate implements FontInfoPredicate {

	private final String embeddingName;

	EmbeddingNamePredicate(String embeddingName) {
		this.embeddingName = embeddingName;
	}

	@Override
	public boolean matches(FontInfo font) {
		// Objects.equals makes a null name match only fonts whose embedding name is also null.
		return Objects.equals(font.getEmbeddingName(), embeddingName);
	}
}

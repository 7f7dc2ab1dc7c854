/*
 * Lazy filtered view over fonts: each iterator walks the underlying iterable afresh and yields
 * only the fonts the predicate accepts.
 */
package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The fonts of an iterable that satisfy a predicate.
 */
class FilteredFontIterable implements Iterable<FontInfo> {

	private final Iterable<FontInfo> fonts;

	private final FontInfoPredicate pred;

	FilteredFontIterable(Iterable<FontInfo> fonts, FontInfoPredicate pred) {
		this.fonts = fonts;
		this.pred = pred;
	}

	@Override
	public Iterator<FontInfo> iterator() {
		final Iterator<FontInfo> it = fonts.iterator();
		return new Iterator<FontInfo>() {
			// Holds the match found ahead by hasNext, or null when none is pending.
			private FontInfo next;

			@Override
			public boolean hasNext() {
				// The loop runs only while nothing is pending, so repeated hasNext calls never
				// skip a match.
				while (next == null && it.hasNext()) {
					FontInfo font = it.next();
					if (pred.matches(font)) {
						next = font;
					}
				}
				return next != null;
			}

			@Override
			public FontInfo next() {
				// Reuses hasNext to find the next match, then clears the pending slot so the
				// following call searches again.
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				FontInfo font = next;
				next = null;
				return font;
			}
		};
	}
}

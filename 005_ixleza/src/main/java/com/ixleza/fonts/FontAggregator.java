package com.ixleza.fonts;

/**
 * A source of fonts.
 */
public interface FontAggregator {

	/**
	 * Returns the fonts this aggregator holds.
	 */
	Iterable<FontInfo> fonts();
}

package com.ixleza.fonts;

/**
 * <p>
 * A utility class that provides support for matching of fonts based on
 * different criteria.
 * </p>
 * 
 */
public class FontMatcher {

	private static final String[] strings = { decode(""), decode(""),
			decode("") };

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 60;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 94;
				break;
			default:
				mask = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * Returns an iterable instance over fonts obtained by a
	 * {@link FontAggregator} that match against the provided predicate.
	 * 
	 * @param aggr
	 *            Provides the underlying fonts over which to operate.
	 * @param pred
	 *            The predicate used in matching.
	 * @return An instance of a font iterable over fonts provided by the
	 *         aggregator that satisfy the provided predicate.
	 */
	public static Iterable<FontInfo> match(FontAggregator aggr,
			FontInfoPredicate pred) {

		return FontMatcher.match(aggr.fonts(), pred);
	}

	/**
	 * Returns an iterable instance over fonts from the parameter font iterable
	 * that match the parameter predicate.
	 * 
	 * @param fontIter
	 *            The font iterable instance containing the fonts over which to
	 *            iterate. Cannot be null.
	 * @param pred
	 *            The predicate over which to match. Cannot be null.
	 * @return The iterable object used in matching.
	 * @throws IllegalArgumentException
	 *             If fontIter or pred is null.
	 */
	public static Iterable<FontInfo> match(Iterable<FontInfo> fontIter,
			FontInfoPredicate pred) {
		if (fontIter == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		if (pred == null) {
			throw new IllegalArgumentException(strings[2]);
		}
		return new FilteredFontIterable(fontIter, pred);
	}

	/**
	 * Returns a predicate that matches fonts by comparing their full name to
	 * the supplied full name.
	 * 
	 * @param fullName
	 *            The full name to match against. Can be null.
	 * @return A predicate that matches on the full name of the font.
	 */
	public static FontInfoPredicate matchFullNamePredicate(String fullName) {
		return new FullNamePredicate(fullName);
	}

	/**
	 * Returns a predicate that matches fonts by comparing their embedding name
	 * to the supplied name.
	 * 
	 * @param embeddingName
	 *            The embedding name to match against. Can be null.
	 * @return A predicate that matches on the embedding name of the font.
	 */
	public static FontInfoPredicate matchEmbeddingNamePredicate(
			String embeddingName) {
		return new EmbeddingNamePredicate(embeddingName);
	}

	/**
	 * Returns a predicate that matches fonts only if they are TrueType fonts.
	 * 
	 * @return a predicate that matches fonts only if they are TrueType fonts.
	 */
	public static FontInfoPredicate isTrueTypePredicate() {
		return new TrueTypePredicate();
	}

	/**
	 * Returns a predicate that matches fonts by examining their path against
	 * the supplied path.
	 * 
	 * @param path
	 *            The path to search for. Cannot be null.
	 * @param ignoreCase
	 *            <code>true</code> if the matching should ignore case,
	 *            <code>false</code> otherwise.
	 * @return A predicate that matches fonts by examining their path.
	 * @throws IllegalArgumentException
	 *             If path is null.
	 */
	public static FontInfoPredicate matchPathPredicate(String path,
			boolean ignoreCase) {
		if (path == null) {
			throw new IllegalArgumentException(strings[0]);
		}
		path = ignoreCase ? path.toLowerCase() : path;
		return new PathPredicate(ignoreCase, path);
	}
}

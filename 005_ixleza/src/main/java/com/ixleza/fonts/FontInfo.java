package com.ixleza.fonts;

/**
 * <p>
 * Information about a font.
 * </p>
 * 
 */
public class FontInfo {

	private String fullName;

	private String family;

	private String subFamily;

	private String embeddingName;

	private FontSpecies species;

	private String path;

	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), decode("") };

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
				mask = 34;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 116;
				break;
			default:
				mask = 18;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an instance of this class.
	 * 
	 * @param fullName
	 *            The full name of the font.
	 * @param family
	 *            The family of the font.
	 * @param subFamily
	 *            The subfamily of the font (may be null).
	 * @param embeddingName
	 *            The name of the font as it used in a PDF document (may be
	 *            null).
	 * @param species
	 *            The 'species' of font.
	 * @param path
	 *            The path to the font file
	 * @throws IllegalArgumentException
	 *             If fullName, family, species or path are null.
	 */
	public FontInfo(String fullName, String family, String subFamily,
			String embeddingName, FontSpecies species, String path) {
		setFullName(checkNotNull(fullName, strings[4]));
		setFamily(checkNotNull(family, strings[1]));
		setSubFamily(subFamily);
		setEmbeddingName(embeddingName);
		setSpecies(checkNotNull(species, strings[3]));
		setPath(checkNotNull(path, strings[2]));
	}

	private static <T> T checkNotNull(T obj, String param) {
		if (obj == null) {
			throw new IllegalArgumentException(param + strings[0]);
		}
		return obj;
	}

	/**
	 * Returns the full name of the font.
	 */
	public final String getFullName() {
		return fullName;
	}

	/**
	 * Sets the full name of the font.
	 * 
	 * @param fullName
	 *            The full name of the font.
	 */
	private final void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Gets the font's family.
	 * 
	 * @return The font's family.
	 */
	public final String getFamily() {
		return family;
	}

	private final void setFamily(String family) {
		this.family = family;
	}

	/**
	 * Returns the font's subfamily.
	 * 
	 * @return The sub family of the font (may be null).
	 */
	public final String getSubFamily() {
		return subFamily;
	}

	private final void setSubFamily(String subFamily) {
		this.subFamily = subFamily;
	}

	/**
	 * Gets the font's embedding name.
	 * 
	 * @return The font's embedding name.
	 */
	public final String getEmbeddingName() {
		return embeddingName;
	}

	private final void setEmbeddingName(String embeddingName) {
		this.embeddingName = embeddingName;
	}

	/**
	 * Gets the font's species.
	 * 
	 * @return The font's species.
	 */
	public final FontSpecies getSpecies() {
		return species;
	}

	private final void setSpecies(FontSpecies species) {
		this.species = species;
	}

	/**
	 * Gets the font's path.
	 * 
	 * @return The font's path.
	 */
	public final String getPath() {
		return path;
	}

	private final void setPath(String path) {
		this.path = path;
	}
}

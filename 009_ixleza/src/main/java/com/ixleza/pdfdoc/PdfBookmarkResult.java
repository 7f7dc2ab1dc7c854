/*
 * Immutable record of where a bookmark sits: the bookmark, the list that holds it and its parent
 * bookmark. The constructor throws IllegalArgumentException for a null bookmark or list, with
 * messages from the string table. The setters are private, so the values are fixed once built.
 */
package com.ixleza.pdfdoc;

public class PdfBookmarkResult {
	private PdfBookmark bookmark;
	private PdfBookmarkList parentList;
	private PdfBookmark parent;

	/**
	 * The bookmark is checked before the list, so if both are null the bookmark's message is the
	 * one reported. The parent is not checked and may be null.
	 */
	public PdfBookmarkResult(PdfBookmark bookmark, PdfBookmarkList parentList,
			PdfBookmark parent) {
		if (bookmark == null)
			throw new IllegalArgumentException(strings[1]);
		if (parentList == null)
			throw new IllegalArgumentException(strings[0]);

		setBookmark(bookmark);
		setParentList(parentList);
		setParent(parent);
	}

	public final PdfBookmark getBookmark() {
		return bookmark;
	}

	private final void setBookmark(PdfBookmark value) {
		bookmark = value;
	}

	public final PdfBookmarkList getParentList() {
		return parentList;
	}

	private final void setParentList(PdfBookmarkList value) {
		parentList = value;
	}

	public final PdfBookmark getParent() {
		return parent;
	}

	private final void setParent(PdfBookmark value) {
		parent = value;
	}
	
	private static final String[] strings;
	
	static
	{
		String temp;
		
		String[] strs = new String[2];
		{
			temp = "";
			strs[0] = decode(temp);
			
			temp = "";
			strs[1] = decode(temp);
		}
		strings = strs;
	}

	/**
	 * Reverses the XOR masking applied to the entries of the string table.
	 */
	private static String decode(String value) {
		// Same position-modulo-5 XOR scheme as the other string tables, with this class's own
		// masks; the result is interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 127;
				break;
			default:
				mask = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

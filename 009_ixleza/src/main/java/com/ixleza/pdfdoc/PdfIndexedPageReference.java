package com.ixleza.pdfdoc;

/**
 *
 * This is a reference to a target page based on the index number of the page
 * within the document.
 */
public class PdfIndexedPageReference extends PdfPageReference {
	private int pageIndex;

	@Override
	public PdfPageReferenceType getReferenceType() {
		return PdfPageReferenceType.INDEXED;
	}

	/**
	 * Creates an instance of PdfIndexedPageReference with the specified
	 * zero-based page number index value.
	 *
	 * @param index Integer containing the zero-based page number index
	 */
	public PdfIndexedPageReference(int index) {
		setPageIndex(index);
	}

	/**
	 * Gets the zero-based page number index for the PdfIndexedPageReference instance
	 */
	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Sets the zero-based page number index for the PdfIndexedPageReference instance
	 */
	public final void setPageIndex(int value) {
		if (value < 0) {
			throw new IllegalArgumentException(_strings);
		}
		pageIndex = value;
	}

	// The message is stored XOR-encoded and decoded when the class is loaded.
	private static final String _strings = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

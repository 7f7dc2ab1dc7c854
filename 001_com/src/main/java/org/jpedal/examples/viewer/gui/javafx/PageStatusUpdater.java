/*
 * A Runnable that rewrites the search pane's status label. The new text is a localised prefix, the
 * current result count, then a localised label followed by the page number given at construction.
 * The page is fixed when the object is built, so each update needs a new instance.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.TextUtils;

class PageStatusUpdater implements Runnable {
	final int page;
	final StatusPane owner;

	PageStatusUpdater(StatusPane statusPane, int page) {
		owner = statusPane;
		this.page = page;
	}

	/**
	 * Update the page status to show the new page
	 */
	@Override
	public void run() {
		// No space is inserted between the second message and the page number.
		owner.searchPane.statusLabel.setText(TextUtils.getMessage(strings[1]) + ' ' + SearchPane.getResultCount(owner.searchPane) + ' ' + TextUtils.getMessage(strings[0]) + page);
	}
	/**
	 * Both message keys are built once at class load by the XOR loop below and then interned.
	 */
	private final static String[] strings;
	static {
		String[] encoded = {"", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR each character with a rolling five-value key
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 97;
						break;
					case 1:
						key = 115;
						break;
					case 2:
						key = 48;
						break;
					case 3:
						key = 90;
						break;
					default:
						key = 78;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}

/*
 * A Runnable that writes a summary into the search pane's status label. The text is a localised
 * message, a space, the current result count, a fixed string inserted as is, and then a second
 * localised message. Unlike PageStatusUpdater, it carries no page number, only its owner.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.TextUtils;

class TitleUpdater implements Runnable {
	final StatusPane owner;

	TitleUpdater(StatusPane statusPane) {
		owner = statusPane;
	}
	
	@Override
	public void run() {
		// strings[1] is not passed through TextUtils.getMessage, so it appears literally.
		owner.searchPane.statusLabel.setText(TextUtils.getMessage(strings[2]) + ' ' + SearchPane.getResultCount(owner.searchPane) + strings[1] + TextUtils.getMessage(strings[0]));
	}
	/**
	 * All three strings are built once at class load by the loop below.
	 */
	private final static String[] strings;
	static {
		String[] encoded = {"", "", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR each character with a rolling five-value key
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 9;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 26;
						break;
					default:
						key = 54;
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

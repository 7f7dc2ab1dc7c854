/*
 * Flips the visibility of the search pane's advanced options on each mouse event it receives. It
 * also swaps the toggle's label between two localised messages to match. A single flag holds the
 * state, so the label and the visibility are changed together on every call.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jpedal.utils.TextUtils;

/**
 * Shows or hides the options section of the search pane on each click
 */

class ToggleHandler implements EventHandler<MouseEvent> {
	final SearchPane owner;
	/**
	 * The flag starts false, so the first click shows the options and sets the label from
	 * strings[1]; the second click hides them and uses strings[0].
	 */
	boolean toggled = false;

	ToggleHandler(SearchPane searchPane) {
		owner = searchPane;
	}
	
	@Override
	public void handle(MouseEvent event) {
		if (toggled) {
			owner.optionsToggle.setText(TextUtils.getMessage(strings[0]));
			SearchPane.getAdvancedOptions(owner).setVisible(false);
		} else {
			owner.optionsToggle.setText(TextUtils.getMessage(strings[1]));
			SearchPane.getAdvancedOptions(owner).setVisible(true);
		}
		toggled = !toggled;
	}
	/**
	 * Both label keys are built once at class load by the loop below.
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
						key = 91;
						break;
					case 1:
						key = 21;
						break;
					case 2:
						key = 54;
						break;
					case 3:
						key = 100;
						break;
					default:
						key = 57;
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

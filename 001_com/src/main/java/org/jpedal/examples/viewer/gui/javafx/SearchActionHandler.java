/*
 * Handles the search button as a start/stop toggle. When no search is running, it turns the option
 * boxes into the owner's searchTypes bit mask, turns the field text into searchTerms, sets
 * findAllResults and calls SearchPane.startSearch. When a search is running, it asks that search
 * to stop and resets the button label. In both cases, focus returns to the page container.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.utils.TextUtils;

class SearchActionHandler implements EventHandler<ActionEvent> {
	final SearchPane owner;

	SearchActionHandler(SearchPane searchPane) {
		owner = searchPane;
	}
	
	@Override
	public void handle(ActionEvent event) {

		if (!owner.isSearching) {
			try {

				// The bits are 1 for search all, 2 for multi-word, 8 for lazy, 0x10 for all
				// results, 0x20 for highlight all and 0x40 for select all; bit 4 is never set
				// here. For example, ticking all results and highlight all gives 0x30.
				owner.searchTypes = 0;

				try {
					if (SearchPane.getSearchAllBox(owner).isSelected()) {
						owner.searchTypes |= 1;
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (SearchPane.getMultiWordBox(owner).isSelected()) {
						owner.searchTypes |= 2;
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (SearchPane.getLazySearchBox(owner).isSelected()) {
						owner.searchTypes |= 8;
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (SearchPane.getAllResultsBox(owner).isSelected()) {
						owner.searchTypes |= 0x10;
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (SearchPane.getHighlightAllBox(owner).isSelected()) {
						owner.searchTypes |= 0x20;
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (SearchPane.getSelectAllBox(owner).isSelected()) {
						owner.searchTypes |= 0x40;
					}
				} catch (Exception e) {
					throw e;
				}

				final String searchTerm = owner.searchField.getText().trim();

					/*
					 * first mode keeps the whole text as one term, otherwise split on spaces
					 */
				boolean multiTerm = false;
				try {
					// The selected mode is compared by reference with the first item in the box.
					// On a match, the whole trimmed text becomes one term and the flag skips the
					// split below.
					if (SearchPane.getSearchModeBox(owner).getValue() == SearchPane.getSearchModeBox(owner).getItems().get(0)) {
						owner.searchTerms = new String[]{searchTerm};
						multiTerm = true;
					}
				} catch (Exception e) {
					throw e;
				}

				if (!multiTerm) {
					// The text is split on single spaces, so two adjacent spaces produce an empty
					// term, and trimming leaves it empty.
					owner.searchTerms = searchTerm.split(" ");

					for (int ii = 0; ii < owner.searchTerms.length; ii++) {
						owner.searchTerms[ii] = owner.searchTerms[ii].trim();
					}
				}

				try {
					// findAllResults is set to the inverse of the first-result-only box.
					owner.findAllResults = !SearchPane.getFirstResultOnlyBox(owner).isSelected();
				} catch (Exception e) {
					throw e;
				}

				SearchPane.startSearch(owner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Setting stopRequested and clearing isSearching lets the next click start a new
			// search.
			owner.stopRequested = true;
			owner.isSearching = false;
			owner.searchButton.setText(TextUtils.getMessage(strings));
		}

		//set focus back
		((org.jpedal.examples.viewer.gui.FxViewerGui) owner.gui).getPageContainer().requestFocus();
	}
	/**
	 * The button label key is built once at class load by the XOR loop below.
	 */
	private final static String strings;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// XOR each character with a rolling five-value key
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 9;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		strings = new String(chars).intern();
	}
}

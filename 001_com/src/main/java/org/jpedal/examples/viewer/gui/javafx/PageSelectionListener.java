/*
 * Reacts to a change in the selected search result by moving to that result's page and drawing its
 * highlights. The new value indexes the owner's parallel resultPages and resultAreas lists. The
 * page is decoded only if it differs from the current one. The listener then waits for processing
 * to end before adding highlight rectangles to the decoder's highlighter and queuing a repaint on
 * the JavaFX thread. The back and forward navigation buttons are updated on every call, even when
 * nothing else runs.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.utils.TextUtils;
import org.jpedal.utils.repositories.generic.IntSetBuilder;

class PageSelectionListener implements ChangeListener<Number> {

	final SearchPane owner;

	private static final String messageKey;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// XOR each character with a rolling five-value key
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 27;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		messageKey = new String(chars).intern();
	}

	PageSelectionListener(SearchPane searchPane) {
		owner = searchPane;
	}

	@Override
	public void changed(ObservableValue<? extends Number> ov, Number oldValue, Number value) {

		// While the viewer is processing, neither the page nor the highlights change; only the
		// navigation buttons below are refreshed.
		if (!ViewerState.isProcessing()) {
			float scale = owner.gui.getScaling();

			final int newValue = (Integer) value;

			//clear any existing highlights
			owner.decoder.getHighlighter().clear();

			// A value of -1 is treated as no selection, so the only effect is the clearing of
			// highlights above.
			if (newValue != -1) {

				//get real page number
				Integer raw = (Integer) owner.resultPages.get(newValue);
				if (raw != null) {

					int newPage = raw;

					if (owner.pageState.getCurrentPage() != newPage) {
						owner.pageState.setCurrentPage(newPage);
						owner.gui.showMessage(TextUtils.getMessage(messageKey) + ' ' + owner.pageState.getCurrentPage());
						owner.decoder.decodePage(scale, owner.pageState.getCurrentPage());
						owner.gui.redraw();
					}

					// Polls every 500 ms until the decode started above, or any other processing,
					// has finished, so the highlights are added once the new page is in place.
					while (ViewerState.isProcessing()) {
						try {
							Thread.sleep(1000 / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// SearchActionHandler sets bit 0x10 when the all-results box is ticked; in
					// that case every result is drawn, not only the selected one.
					if ((owner.searchTypes & 16) == 16) {

						/**
						 * highlight all matches
						 */

						IntSetBuilder highlightBuilder = new IntSetBuilder();
						int currentId = -1;
						Object ref;
						for (int ii = 0; ii != owner.resultsList.getItems().size(); ii++) {

							ref = owner.resultPages.get(ii);
							if(ref==null) {
								continue;
							}
							
							// Results are grouped into runs of equal page numbers. For pages [3,
							// 3, 5], the builder is flushed at index 0 for page -1 with nothing in
							// it, at index 2 with both page 3 areas, and after the loop with the
							// page 5 area.
							int newId = (Integer) ref;

							/**
							 * when we find a new page, render previous page and start again
							 */
							if (newId != currentId) {

								/**
								 * draw existing highlights
								 */
								highlightBuilder.finish();
								int[][] highlights = highlightBuilder.toArray();

								for (int[] highlight : highlights) {
									System.out.println(Arrays.toString(highlight));
								}
								owner.decoder.getHighlighter().addHighlights(highlights, true, currentId);

								/**
								 * look for new highlights
								 */

								highlightBuilder = new IntSetBuilder();

								currentId = newId;
							}

							ref = owner.resultAreas.get(ii);
							// An entry may hold one rectangle as int[] or several as int[][]; any
							// other entry adds nothing.
							if (ref instanceof int[]) {
								highlightBuilder.addElement((int[]) ref);
							}

							if (ref instanceof int[][]) {

								int[][] highlights = (int[][]) ref;
								for (int[] highlight : highlights) {
									highlightBuilder.addElement(highlight);
								}
							}
						}

						/**
						 * draw last ones
						 */
						highlightBuilder.finish();
						int[][] highlights = highlightBuilder.toArray();
						owner.decoder.getHighlighter().addHighlights(highlights, true, currentId);

					} else {

						/**
						 * highlight single values
						 */

						int pageNumber = (Integer) owner.resultPages.get(newValue);

						// Only the selected result's areas are collected, and they are added for
						// that result's own page.
						IntSetBuilder highlightBuilder = new IntSetBuilder();
						Object ref = owner.resultAreas.get(newValue);
						if (ref instanceof int[]) {
							highlightBuilder.addElement((int[]) ref);
						}

						if (ref instanceof int[][]) {
							int[][] highlights = (int[][]) ref;
							for (int[] highlight : highlights) {
								highlightBuilder.addElement(highlight);
							}
						}

						/**
						 * draw existing highlights
						 */
						highlightBuilder.finish();
						int[][] highlights = highlightBuilder.toArray();
						owner.decoder.getHighlighter().addHighlights(highlights, true, pageNumber);
					}

					// The repaint runs later on the JavaFX application thread, after all
					// highlights have been added.
					Platform.runLater(new HighlightRepainter(this));
				}
			}
		}

		/**
		 * and if at top or end of doc, disable
		 */
		if (owner.pageState.getCurrentPage() == 1) {
			owner.gui.getNavigationButtons().setBackEnabled(false);
		} else {
			owner.gui.getNavigationButtons().setBackEnabled(true);
		}

		// Forward is disabled only when the current page equals the decoder's page count, and back
		// only on page 1.
		if (owner.pageState.getCurrentPage() == owner.decoder.getPageCount()) {

			owner.gui.getNavigationButtons().setForwardEnabled(false);
		} else {
			owner.gui.getNavigationButtons().setForwardEnabled(true);
		}
	}
}

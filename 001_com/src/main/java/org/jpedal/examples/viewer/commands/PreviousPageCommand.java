/*
 * Moves the search selection back by one result, crossing to earlier pages when needed. It reads
 * the current page's result list from SearchResults. Within a page it steps the selected index
 * down by one. At the first result it searches backwards through earlier pages and wraps round to
 * the last page. The chosen result then drives a page change, a highlight refresh and a button
 * update. The returned object is null for an ordinary step, or one of the Commands markers for a
 * wrap, no results, or landing on the first result.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.jpedal.gui.GUIFactory;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.TextUtils;
import org.jpedal.utils.repositories.generic.IntSetBuilder;

public class PreviousPageCommand {

    private static final String[] strings = { decode(""), decode("") };

    public static Object navigatePrevious( Object[] Values,
                                           final ViewerState commonValues,
                                           final GUIFactory currentGUI,
                                           final PdfDecoder currentPdfDecoder,
                                           final SearchResults thumbnails )
    {
        // Status returned to the caller; it stays null unless one of the special cases below sets
        // it.
        Object badPage = null;

        // Declared outside the branch so the final first-result check can tell whether a list was
        // ever fetched.
        SearchList fpl = null;

        if (Values == null) {

            fpl = thumbnails.getResults(commonValues.getCurrentPage());
            int currentThumbnail = fpl.getSelectedIndex();

            // A negative index means no result is selected yet; it is treated as index 0, which
            // also sends the code into the earlier-page search below.
            if (currentThumbnail < 0) {
                currentThumbnail = 0;
                fpl.setSelectedIndex(currentThumbnail);
            }

            final int oldPage = commonValues.getCurrentPage();

            // At the first result of this page, or when this page has no results, the search moves
            // to earlier pages; otherwise it just steps back within the page.
            if (currentThumbnail == 0 || fpl.getResultCount() == 0) {
                int page = commonValues.getCurrentPage() - 1;

                // Going back from page 1 jumps to the last page: with 10 pages, 1 - 1 = 0 becomes
                // 10.
                if (page < 1) {
                    page = commonValues.getPageCount();
                }

                fpl = thumbnails.getResults(page);

                // Only when getViewStyle returns 2 does the search keep scanning past empty pages.
                // page is decremented after each fetch. With page 3 and pages 3 to 1 all empty,
                // the loop fetches 3, 2 and 1 and ends with page 0.
                while (fpl.getResultCount() < 1 && page > 0
                        && thumbnails.getViewStyle() == 2) {
                    fpl = thumbnails.getResults(page);
                    page -= 1;
                }

                // Ending at page 0 with nothing found means every page from the start point down
                // to page 1 was empty, so the scan restarts from the last page and the result is
                // marked as wrapped.
                if (fpl.getResultCount() < 1 && page == 0) {

                    // wrap round and search back from the last page
                    final int newPage = commonValues.getPageCount();

                    fpl = thumbnails.getResults(newPage);

                    badPage = Commands.SEARCH_WRAPPED;

                    // This scan runs down from the last page and stops at the current page, and
                    // again only when getViewStyle returns 2.
                    for (int i2 = newPage; fpl.getResultCount() < 1 && i2 >= commonValues.getCurrentPage()
                            && thumbnails.getViewStyle() == 2;)
                    {
                        fpl = thumbnails.getResults(i2);

                        i2 = i2 - 1;
                    }
                }

                // Selects the last result of the page found: 4 results give index 3. An empty list
                // gives -1, and the page2 != -1 check below then skips the page change.
                currentThumbnail = fpl.getResultCount() - 1;

                if (fpl.getResultCount() < 1) {
                    badPage = Commands.NO_RESULTS;
                }
            } else {
                currentThumbnail--;
            }

            currentGUI.setResults(fpl);
            fpl.setSelectedIndex(currentThumbnail);

            // Page change and highlighting are skipped while processing is under way, but the new
            // selection set above still holds.
            if (!ViewerState.isProcessing()) {
                final float scaling = currentGUI.getScaling();

                final int page2 = fpl.getSelectedIndex();

                // When only the selected result is highlighted, older highlights are cleared first
                // so that just one remains.
                if (!commonValues.isHighlightAllResults()) {
                    currentPdfDecoder.getHighlights().clearHighlights();
                }

                if (page2 != -1) {

                    // getResultPages maps each result index to the page it lies on.
                    final Object pageIndex = fpl.getResultPages().get(page2);

                    if (pageIndex != null) {
                        final int newPage = (Integer) pageIndex;

                        // The page is re-rendered only when the result lies on a different page.
                        if (commonValues.getCurrentPage() != newPage) {
                            commonValues.setCurrentPage(newPage);

                            currentGUI.setStatusMessage(TextUtils
                                    .getMessage(strings[1])
                                    + ' ' + commonValues.getCurrentPage());

                            currentPdfDecoder.setPageParameters(scaling,
                                    commonValues.getCurrentPage());

                            currentGUI.updateView();
                        }

                        // Blocks the calling thread, checking every five seconds, until processing
                        // ends, so the highlight steps below run after the page update.
                        while (ViewerState.isProcessing()) {
                            try {
                                Thread.sleep(5000);

                            } catch (final Exception e) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.log(strings[0] + e);
                                }
                            }
                        }

                        // highlight all results on the new page
                        if (oldPage != newPage && commonValues.isHighlightAllResults()) {

                            // Gathers the areas of every result on the new page; a result's area
                            // is either a single int[] or an int[][] of several.
                            final IntSetBuilder pagesToFlush = new IntSetBuilder();

                            for (int comp = 0; comp != fpl.getResultCount(); comp++) {

                                if (((Integer) fpl.getResultPages().get(comp))
                                        .intValue() == newPage) {

                                    final Object pageFlush = fpl
                                            .getResultAreas().get(comp);

                                    if (pageFlush instanceof int[]) {

                                        final int[] flushes = (int[]) pageFlush;

                                        pagesToFlush.add(flushes);
                                    }

                                    if (pageFlush instanceof int[][]) {

                                        final int[][] flushes = (int[][]) pageFlush;

                                        for (int i2 = 0; i2 != flushes.length; i2++) {

                                            pagesToFlush.add(flushes[i2]);
                                        }
                                    }
                                }
                            }

                            pagesToFlush.finish();

                            final int[][] flushes = pagesToFlush.getArrays();
                            currentPdfDecoder.getHighlights().addHighlights(flushes, true, newPage);
                        }

                        // highlight only the selected result
                        if (!commonValues.isHighlightAllResults()) {

                            // A single int[] area is wrapped in a one-element int[][] because
                            // addHighlights takes an array of areas.
                            final Object caches = fpl.getResultAreas().get(page2);

                            if (caches instanceof int[]) {
                                currentPdfDecoder.getHighlights().addHighlights(new int[][] { (int[]) caches },
                                        true, newPage);
                            } else {
                                currentPdfDecoder.getHighlights().addHighlights(
                                        (int[][]) caches, true,
                                        newPage);
                            }
                        }

                        // Refreshes the display and then updates the current page, so the new
                        // highlights show.
                        currentPdfDecoder.getPages().refreshDisplay();
                        currentPdfDecoder.updatePage(commonValues.getCurrentPage());
                    }
                }
            }

            // Buttons are updated even when processing caused the page change to be skipped.
            currentGUI.getButtons().update(currentGUI);

        }

        // This check sits outside the Values branch. It returns FIRST_RESULT when the current page
        // is the first with results and its first result is selected, replacing any wrapped or
        // no-results status set above.
        if (commonValues.getCurrentPage() == thumbnails.getFirstPageWithResults()
                && fpl != null && fpl.getSelectedIndex() == 0) {
            badPage = Commands.FIRST_RESULT;
        }

        return badPage;
    }

    /**
     * Undoes the XOR encoding of a string constant.
     *
     * @param encoded encoded characters
     * @return String
     */
    private static String decode(final String encoded) {

        final char[] chars = encoded.toCharArray();

        for (int j = 0; j < chars.length; j++) {

            final int xor;
            // Each character is XORed with one of five keys, picked by its index modulo 5.
            int z = j % 5;
            switch (z) {
            case 0:
                xor = 0x4B;
                break;
            case 1:
                xor = 0x3E;
                break;
            case 2:
                xor = 0x7E;
                break;
            case 3:
                xor = 0x75;
                break;
            default:
                xor = 0x56;
                break;
            }

            final char t = chars[j];

            final char r = (char) ((t) ^ xor);

            chars[j] = r;

        }

        return new String(chars).intern();
    }
}

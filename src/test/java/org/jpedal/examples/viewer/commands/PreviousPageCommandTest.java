/*
 * Tests stepping back through search hits and pages in the viewer, on documents that
 * ViewerFixture.pdf builds from one string per page and then searches for "CAT". Commands run on
 * the event dispatch thread through ViewerFixture.onEdt. Each test checks the current page, the
 * hit selected in the search results, or the highlight rectangles the decoder keeps per page.
 */
package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerFixture;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreviousPageCommandTest {

    @TempDir
    File dir;

    private static Object previous(final ViewerFixture v) throws Exception {
        // A one-slot array lets the lambda hand the command's return value back from the event
        // dispatch thread.
        final Object[] result = new Object[1];
        ViewerFixture.onEdt(() -> result[0] = v.commands.executeCommand(Commands.PREVIOUSRESULT, null));
        return result[0];
    }

    /** back through the hits of a search, to the first one, then wrapping to the last, highlighting the hit */
    @Test
    void stepsBackThroughResultsAndWraps() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        // Pages "no", "a cat" and "cat and cat" hold 0 + 1 + 2 = 3 hits for the uppercase query.
        v.open(ViewerFixture.pdf(dir, "s.pdf", "no", "a cat", "cat and cat"));
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.FIND, new Object[]{"CAT"}));
        assertEquals(3, v.commands.getSearchResults().getResultCount());

        // From the start, the first step back lands on the last hit: page 3, index 1, with a null
        // result.
        assertNull(previous(v));
        assertEquals(3, v.state.getCurrentPage());
        assertEquals(1, v.commands.getSearchResults().getResults(3).getSelectedIndex());
        // The rectangle of that hit, kept to compare with the one selected next.
        final int[] last = v.decoder.getHighlights().getHighlights(3).get(0);

        assertNull(previous(v));
        assertEquals(0, v.commands.getSearchResults().getResults(3).getSelectedIndex());
        assertEquals(1, v.decoder.getHighlights().getHighlights(3).size());
        // Hit 0 stands left of hit 1 on the same line, so its x is smaller, and it alone is
        // highlighted.
        assertTrue(v.decoder.getHighlights().getHighlights(3).get(0)[0] < last[0]);

        // The first hit overall is on page 2; reaching it returns FIRST_RESULT and clears page 3's
        // highlights.
        assertEquals(Commands.FIRST_RESULT, previous(v));
        assertEquals(2, v.state.getCurrentPage());
        final int[] hit = v.decoder.getHighlights().getHighlights(2).get(0);
        // The rectangle has a positive width and height in slots 2 and 3.
        assertTrue(hit[0] > 20 && hit[2] > 0 && hit[3] > 0);
        assertTrue(v.decoder.getHighlights().getHighlights(3).isEmpty());

        // A further step back wraps around to the last hit on page 3.
        assertEquals(Commands.SEARCH_WRAPPED, previous(v));
        assertEquals(3, v.state.getCurrentPage());
    }

    /** with highlight all on (no setting turns it on yet), the page moved to shows its own hits */
    @Test
    void highlightAllShowsTheHitsOfThePage() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "s.pdf", "a cat", "cat and cat"));
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.FIND, new Object[]{"CAT"}));
        // This state reports highlight all as on and is given the page count of 2 it needs for
        // navigation.
        final ViewerState all = new ViewerState() {
            @Override
            public boolean isHighlightAllResults() {
                return true;
            }
        };
        all.setPageCount(2);
        final SearchResults results = v.commands.getSearchResults();
        ViewerFixture.onEdt(() -> PreviousPageCommand.navigatePrevious(null, all, v.gui, v.decoder, results));
        // After the move, page 2's highlights are exactly its result areas, both hits together.
        assertEquals(results.getResults(2).getResultAreas(), v.decoder.getHighlights().getHighlights(2));
    }

    /** with arguments it does nothing (it used to fail on the list it had not fetched) */
    @Test
    void argumentsDoNothing() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "s.pdf", "a cat"));
        // An empty array still counts as arguments, so the call returns null without moving.
        assertNull(PreviousPageCommand.navigatePrevious(new Object[0], v.state, v.gui, v.decoder, v.commands.getSearchResults()));
    }
}

/*
 * Exercises the JavaFX search pane on real viewers. Each test types a term, sets option boxes,
 * fires the search button and waits for the search to end. It then checks the result list, the
 * status text, the page the viewer moves to, the highlight count on each page and which navigation
 * buttons are disabled. Every touch of the scene goes through Fx.run or Fx.call.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.junit.jupiter.api.Test;

class SearchPaneTest {

    private static SearchPane searchPane(final FxViewerGui gui) {
        // Assumes the stage's root is a BorderPane with the search pane in its right slot; a
        // layout change makes this throw ClassCastException or return the wrong node.
        return (SearchPane) ((BorderPane) ((Stage) gui.getFrame()).getScene().getRoot()).getRight();
    }

    private static void searchFor(final SearchPane pane, final String term, final boolean allResults) throws Exception {
        Fx.run(() -> {
            // Text, option box and button press happen in one FX task, so the search starts with
            // both settings already in place.
            pane.searchField.setText(term);
            SearchPane.getAllResultsBox(pane).setSelected(allResults);
            pane.searchButton.fire();
        });
        // Polls isSearching on the FX thread, up to 100 times at 100 ms. Fx.settle then waits for
        // any FX work queued before that point.
        for (int i = 0; i < 100 && Fx.call(() -> pane.isSearching); i++) {
            Thread.sleep(100);
        }
        Fx.settle();
    }

    @Test
    void searchListsAndCountsHitsAndAHitShowsItsPageHighlighted() throws Exception {
        final FxViewerGui gui = Fx.viewer(Fx.pdf());
        final SearchPane pane = searchPane(gui);
        searchFor(pane, "hello", false);
        // One hit per page, since each of the three generated pages says its hello once.
        assertEquals(3, pane.resultsList.getItems().size());
        // The status label shows the hit count with a leading space.
        assertEquals(" 3", pane.statusLabel.getText());

        // Selecting index 2, the third hit, moves to page 3 and highlights that hit only.
        Fx.run(() -> pane.resultsList.getSelectionModel().select(2));
        assertEquals(3, gui.getValues().getCurrentPage());
        assertEquals(List.of(0, 0, 1), List.of(gui.getDecoder().getHighlighter().getHighlights(1).size(),
                gui.getDecoder().getHighlighter().getHighlights(2).size(), gui.getDecoder().getHighlighter().getHighlights(3).size()));
        // On the last page button 50 is enabled and 53 disabled.
        assertEquals(List.of(false, true), List.of(((Button) gui.getButtons().getButton(50)).isDisabled(),
                ((Button) gui.getButtons().getButton(53)).isDisabled()));

        // with all results on, a hit highlights every hit
        searchFor(pane, "hello", true);
        // Masks bit 16 of searchTypes, which the all results box turns on, so other bits don't
        // affect the check.
        assertEquals(16, pane.searchTypes & 16);
        Fx.run(() -> pane.resultsList.getSelectionModel().select(0));
        assertEquals(1, gui.getValues().getCurrentPage());
        // With all results on, selecting the hit on page 1 still leaves page 2's hit highlighted.
        assertEquals(1, gui.getDecoder().getHighlighter().getHighlights(2).size());
    }

    @Test
    void theOptionsWithAMeaningChangeWhatTheSearchFindsOrShows() throws Exception {
        final FxViewerGui gui = Fx.viewer(Fx.pdf());
        final SearchPane pane = searchPane(gui);
        // highlight all: every hit shows on its page, none selected
        Fx.run(() -> SearchPane.getHighlightAllBox(pane).setSelected(true));
        searchFor(pane, "hello", false);
        assertEquals(List.of(1, 1, 1), List.of(gui.getDecoder().getHighlighter().getHighlights(1).size(),
                gui.getDecoder().getHighlighter().getHighlights(2).size(), gui.getDecoder().getHighlighter().getHighlights(3).size()));

        Fx.run(() -> SearchPane.getHighlightAllBox(pane).setSelected(false));
        searchFor(pane, "hello", false);
        // With highlight all off, only a selected hit is highlighted; nothing is selected yet, so
        // page 2 has none.
        assertEquals(0, gui.getDecoder().getHighlighter().getHighlights(2).size());
        // the page shown only, or the first hit only
        Fx.run(() -> SearchPane.getSearchAllBox(pane).setSelected(false));
        searchFor(pane, "e", false);
        // "Page 1 hello" holds two e's, and only page 1 is searched, so there are two entries,
        // each labelled with its page and the term.
        assertEquals(List.of("Page 1: e", "Page 1: e"), pane.resultsList.getItems());
        Fx.run(() -> SearchPane.getFirstResultOnlyBox(pane).setSelected(true));
        searchFor(pane, "e", false);
        // First result only cuts the same search down to its first hit.
        assertEquals(List.of("Page 1: e"), pane.resultsList.getItems());
    }

    @Test
    void theButtonStopsARunningSearchAndTheLinkTogglesTheOptions() throws Exception {
        final SearchPane pane = searchPane(Fx.viewer(Fx.pdf()));
        // One primary click is built once and retargeted with copyFor on each fire, so the toggle
        // is both source and target.
        final MouseEvent click = new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, false, false, true, null);
        final List<Boolean> shown = Fx.call(() -> {
            // Both clicks run in one FX task, so the visibility read between them sees the effect
            // of the first click alone.
            Event.fireEvent(pane.optionsToggle, click.copyFor(pane.optionsToggle, pane.optionsToggle));
            final boolean first = SearchPane.getAdvancedOptions(pane).isVisible();
            Event.fireEvent(pane.optionsToggle, click.copyFor(pane.optionsToggle, pane.optionsToggle));
            return List.of(first, SearchPane.getAdvancedOptions(pane).isVisible());
        });
        assertEquals(List.of(true, false), shown);

        Fx.run(() -> {
            // Setting isSearching by hand makes the button act as stop without a real search
            // running.
            pane.isSearching = true;
            pane.searchButton.fire();
        });
        // Fx.run has returned after the handler, so these fields show that pressing during a
        // search requests a stop and clears the searching flag.
        assertTrue(pane.stopRequested);
        assertFalse(pane.isSearching);
    }

    /** the word is found on pages turned 0, 90, 180 and 270, and the highlight drawn for each hit lies over the word */
    @Test
    void aHitOnATurnedPageIsHighlightedOverTheWord(@org.junit.jupiter.api.io.TempDir final java.io.File dir) throws Exception {
        final FxViewerGui gui = Fx.viewer(org.jpedal.TestPdfs.turned(dir));
        final SearchPane pane = searchPane(gui);
        Fx.run(() -> SearchPane.getHighlightAllBox(pane).setSelected(true));
        searchFor(pane, "quokka", false);
        // One hit on each of the four pages.
        assertEquals(4, pane.resultsList.getItems().size());
        for (int page = 1; page <= 4; page++) {
            // Each highlight is an int array whose entries 2 and 3 are used as width and height
            // below.
            final int[] area = gui.getDecoder().getHighlighter().getHighlights(page).get(0);
            final int ink = org.jpedal.TestPdfs.inkIn(gui.getDecoder().getPageImage(page), area, gui.getDecoder().getScaling());
            // The ink inside the box must exceed a fifth of its area, using integer division. For
            // example, a 40 by 10 highlight needs more than 80 ink pixels, so a box drawn beside
            // the word fails.
            assertTrue(ink > area[2] * area[3] / 5, "page " + page + ": " + ink);
        }
    }
}

/*
 * Holds the search controls and runs searches. SearchActionHandler, wired to both the button and
 * Enter in the field, handles the search action, and startSearch scans the terms on a daemon
 * thread. Each hit is handed back to the JavaFX thread, which appends its page, area and label to
 * resultPages, resultAreas and resultsList together, so one index names the same hit in all three.
 * The selection listener reads the index chosen in the list, and the static accessors give the
 * package's other classes the private option controls.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.generic.SearchResults;

/**
 * the search side panel of the JavaFX viewer: terms, options, and the list of hits
 */
public class SearchPane extends VBox {

    /**
     * isSearching stays true from startSearch until the last queued update runs. The search thread
     * reads stopRequested before each hit. When findAllResults is false, no hit after the first is
     * listed, across all terms and pages.
     */
    boolean isSearching, findAllResults = true, stopRequested;
    /**
     * Bit flags: 1 searches every page and 0x20 highlights each hit, so 0x21 does both, while 0x20
     * alone searches only the current page.
     */
    int searchTypes;
    /**
     * The terms are searched one after another, each over the same page range.
     */
    String[] searchTerms = new String[0];

    final Label statusLabel = new Label();
    final Labeled optionsToggle = new Hyperlink("Show options");
    final TextField searchField = new TextField();
    final Button searchButton = new Button("Search");
    final ListView<String> resultsList = new ListView<>();

    final FxViewerGui gui;
    final PdfDecoder decoder;
    final ViewerState pageState;

    /** page and area of each hit, by its place in the list */
    final List<Object> resultPages = new ArrayList<>(), resultAreas = new ArrayList<>();

    /**
     * Set by the StatusPane constructor, so it stays null until a status pane is built around this
     * pane; startSearch hands it to the per-hit and final status updates.
     */
    StatusPane statusPane;

    private final CheckBox searchAllBox = new CheckBox("All pages"), multiWordBox = new CheckBox("Multiple words"),
            lazySearchBox = new CheckBox("Lazy search"), allResultsBox = new CheckBox("All results"),
            highlightAllBox = new CheckBox("Highlight all"), selectAllBox = new CheckBox("Select all"),
            firstResultOnlyBox = new CheckBox("First result only");
    private final ComboBox<String> searchModeBox = new ComboBox<>();
    private final VBox advancedOptions = new VBox(4, multiWordBox, lazySearchBox, allResultsBox, highlightAllBox, selectAllBox, firstResultOnlyBox);

    public SearchPane(final FxViewerGui gui, final PdfDecoder decoder, final ViewerState pageState) {
        super(6);
        this.gui = gui;
        this.decoder = decoder;
        this.pageState = pageState;
        searchAllBox.setSelected(true);
        searchButton.setMinWidth(Region.USE_PREF_SIZE);
        searchModeBox.getItems().addAll("Whole phrase", "Each word");
        searchModeBox.getSelectionModel().select(0);
        advancedOptions.setVisible(false);
        // Binding managed to visible makes the hidden options take no room in the layout, instead
        // of only becoming invisible.
        advancedOptions.managedProperty().bind(advancedOptions.visibleProperty());

        final SearchActionHandler action = new SearchActionHandler(this);
        searchButton.setOnAction(action);
        searchField.setOnAction(action);
        optionsToggle.setOnMouseClicked(new ToggleHandler(this));
        // The selected list index also indexes resultPages and resultAreas, because all three are
        // appended together.
        resultsList.getSelectionModel().selectedIndexProperty().addListener(new PageSelectionListener(this));
        VBox.setVgrow(resultsList, Priority.ALWAYS);
        HBox.setHgrow(searchField, Priority.ALWAYS);
        getChildren().addAll(new HBox(4, searchField, searchButton), searchModeBox, searchAllBox, optionsToggle, advancedOptions, resultsList);
        setPrefWidth(220);
    }

    /** finds the terms in a background thread, listing each hit and counting them in the status bar */
    static void startSearch(final SearchPane pane) {
        pane.isSearching = true;
        pane.stopRequested = false;
        pane.searchButton.setText("Stop");
        // The selection is cleared before the items go, so no selected index is left pointing into
        // hits that are being removed.
        pane.resultsList.getSelectionModel().clearSelection();
        pane.resultsList.getItems().clear();
        pane.resultPages.clear();
        pane.resultAreas.clear();
        // This is a copy, so changing searchTerms while the thread runs does not change this
        // search.
        final String[] terms = pane.searchTerms.clone();
        // unless all pages are searched, only the page shown
        final boolean allPages = (pane.searchTypes & 1) == 1;
        // Pages are numbered from 1; with bit 1 clear, first and last are both the current page.
        final int first = allPages ? 1 : pane.pageState.getCurrentPage();
        final int last = allPages ? pane.decoder.getPageCount() : first;
        // highlight all: each hit is highlighted on its page as it is found
        final boolean highlightAll = (pane.searchTypes & 0x20) == 0x20;
        // Highlights from an earlier search are removed before any new ones are added.
        pane.decoder.getHighlighter().clear();
        final Thread search = new Thread(() -> {
            boolean found = false;
            for (final String term : terms) {
                final SearchResults results = SearchResults.search(pane.decoder, term);
                for (int page = first; page <= last; page++) {
                    final SearchList hits = results.getResults(page);
                    // Checked before each hit: a stop request, or an earlier hit when only one
                    // result is wanted, ends this page's loop, and later pages and terms then add
                    // nothing.
                    for (int i = 0; i < hits.getResultCount() && !pane.stopRequested && (pane.findAllResults || !found); i++) {
                        found = true;
                        // A copy of page for the queued lambdas to capture, since page itself
                        // keeps changing.
                        final int hitPage = page;
                        final Object area = hits.getResultAreas().get(i);
                        // List and highlighter changes happen on the JavaFX thread, and the three
                        // appends share one runnable so their indexes stay matched.
                        Platform.runLater(() -> {
                            pane.resultPages.add(hitPage);
                            pane.resultAreas.add(area);
                            pane.resultsList.getItems().add("Page " + hitPage + ": " + term);
                            if (highlightAll) {
                                // The area must be an int array; it is wrapped as a one-area array
                                // and highlighted on the hit's page.
                                pane.decoder.getHighlighter().addHighlights(new int[][]{(int[]) area}, true, hitPage);
                            }
                        });
                        // Queued after the append, and runLater keeps order, so this runs after
                        // the hit has been listed.
                        Platform.runLater(new PageStatusUpdater(pane.statusPane, hitPage));
                    }
                }
            }
            // Queued after every hit's runnables, so isSearching turns false and the page is
            // redrawn only once all hits are in the list.
            Platform.runLater(() -> {
                pane.isSearching = false;
                pane.searchButton.setText("Search");
                pane.gui.redraw();
            });
            Platform.runLater(new TitleUpdater(pane.statusPane));
        });
        // A daemon thread does not keep the JVM running if the viewer exits mid-search.
        search.setDaemon(true);
        search.start();
    }

    /**
     * Counts the listed hits, which can trail the search thread while its appends wait in the
     * JavaFX queue.
     */
    static int getResultCount(final SearchPane pane) {
        return pane.resultsList.getItems().size();
    }

    /**
     * These accessors hand the private option controls to other classes of the package.
     */
    static Node getAdvancedOptions(final SearchPane pane) {
        return pane.advancedOptions;
    }

    static CheckBox getSearchAllBox(final SearchPane pane) {
        return pane.searchAllBox;
    }

    static CheckBox getMultiWordBox(final SearchPane pane) {
        return pane.multiWordBox;
    }

    static CheckBox getLazySearchBox(final SearchPane pane) {
        return pane.lazySearchBox;
    }

    static CheckBox getAllResultsBox(final SearchPane pane) {
        return pane.allResultsBox;
    }

    static CheckBox getHighlightAllBox(final SearchPane pane) {
        return pane.highlightAllBox;
    }

    static CheckBox getSelectAllBox(final SearchPane pane) {
        return pane.selectAllBox;
    }

    static CheckBox getFirstResultOnlyBox(final SearchPane pane) {
        return pane.firstResultOnlyBox;
    }

    static ComboBox<String> getSearchModeBox(final SearchPane pane) {
        return pane.searchModeBox;
    }
}

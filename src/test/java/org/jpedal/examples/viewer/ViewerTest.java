package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    @TempDir
    File dir;

    /** the window opens a PDF, installs the page view (which falls back to single page) and renders and zooms in the background */
    @Test
    void opensShowsAndZoomsPages() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "a.pdf", ViewerFixture.pages(3)));
        assertEquals(3, v.state.getPageCount());
        // After opening, the view is single page (1) and only page 1 is shown.
        assertArrayEquals(new int[]{1}, v.decoder.getDisplayedPages());
        assertNotNull(v.decoder.getCache().get(1));
        assertEquals(1, v.decoder.getDisplayView());
        // The cached width at the starting scaling, to compare after zooming.
        final int width = v.decoder.getCache().get(1).getWidth();

        v.commands.executeCommand(Commands.ZOOMIN, null);
        // Zooming animates, so this waits up to 100 x 50 ms for the animation to end before
        // waiting for the render.
        for (int i = 0; i < 100 && v.commands.getZoom().isAnimating(); i++) {
            Thread.sleep(50);
        }
        v.waitRendered();
        assertEquals(1.25f, v.decoder.getScaling(), 0.001);
        // One zoom step gives scaling 1.25, and the cached image grows by the same factor, within
        // 2 pixels for rounding.
        assertEquals(Math.round(width * 1.25), v.decoder.getCache().get(1).getWidth(), 2);
    }

    /** the start builds the window and opens the file given */
    @Test
    void startOpensTheFileGiven() throws Exception {
        final File file = ViewerFixture.pdf(dir, "b.pdf", "x", "y");
        final Viewer viewer = new Viewer();
        // The file is opened on the event thread, and the frame title becomes the file name.
        ViewerFixture.onEdt(() -> viewer.getGui().openFile(file.getPath()));
        assertTrue(viewer.getGui().getDecoder().isOpen());
        assertEquals("b.pdf", ((javax.swing.JFrame) viewer.getGui().getFrame()).getTitle());
    }

    /** Go > Go to page asks for the page; only the page field's Enter goes to the page it holds */
    @Test
    void goToPageAsks() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "g.pdf", ViewerFixture.pages(12)));
        // The answer returned to the input dialog that Go to page shows.
        v.inputAnswer = "3";
        v.click(Commands.GOTO);
        v.waitRendered();
        assertEquals(3, v.state.getCurrentPage());
        assertEquals("3", v.pageField().getText());
        // Exactly one dialog was recorded: the input request.
        assertEquals(1, v.messages.size());

        // Enter in the page field goes straight to the page it holds, with no further dialog, so
        // the count stays at 1.
        ViewerFixture.onEdt(() -> {
            v.pageField().setText("2");
            v.pageField().postActionEvent();
        });
        v.waitRendered();
        assertEquals(2, v.state.getCurrentPage());
        assertEquals(1, v.messages.size());
    }

    /** Previous result moves back through the hits, and the page field follows each move */
    @Test
    void previousResultShowsEachPage() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        // The hits are on pages 2, 3 and 5.
        v.open(ViewerFixture.pdf(dir, "r.pdf", "x", "cat", "cat", "x", "cat", "x"));
        ViewerFixture.onEdt(() -> v.gui.getSearchField().setText("cat"));
        v.click(Commands.FIND);
        final List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each move must update both the current page and the page field; the first move lands
            // on 5, the last hit.
            v.click(Commands.PREVIOUSRESULT);
            v.waitRendered();
            shown.add(v.state.getCurrentPage() + "/" + v.pageField().getText());
        }
        assertEquals(List.of("5/5", "3/3", "2/2"), shown);
    }

    /** Toggle continuous asks (with the viewer's title), then leaves scroll bars that scroll and Continuous selected */
    @Test
    void toggleContinuousMatchesTheView() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "t.pdf", ViewerFixture.pages(4)));
        // 1 is the No answer of JOptionPane's confirm dialog.
        v.confirmAnswer = 1;
        v.click(Commands.CONTINUOUS);
        assertEquals("PDF Viewer?250", v.messages.get(0));
        // View 2 is continuous, which the toolbar's selection confirms below.
        assertEquals(2, v.decoder.getDisplayView());
        final JScrollPane scroll = (JScrollPane) v.gui.getScrollPane();
        assertEquals(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, scroll.getVerticalScrollBarPolicy());
        // Scroll mode stays off after the switch.
        assertFalse(v.state.isScrollMode());
        assertEquals(String.valueOf(Commands.CONTINUOUS_VIEW), v.gui.getToolbar().getButtonGroup().getSelection().getActionCommand());
    }

    /** with two files open, each window's Find searches its own file for its own text */
    @Test
    void findSearchesItsOwnFile() throws Exception {
        // Each fixture has its own decoder, state and GUI; only the first window's Find runs.
        final ViewerFixture first = new ViewerFixture(), second = new ViewerFixture();
        first.open(ViewerFixture.pdf(dir, "1.pdf", "cat", "dog cat"));
        second.open(ViewerFixture.pdf(dir, "2.pdf", "dog"));
        ViewerFixture.onEdt(() -> {
            first.gui.getSearchField().setText("cat");
            second.gui.getSearchField().setText("dog");
        });
        first.click(Commands.FIND);
        // "cat" is on both pages of the first file, and nothing from the second file's "dog" is
        // counted.
        assertEquals(2, first.commands.getSearchResults().getResultCount());
        assertEquals(1, first.commands.getSearchResults().getFirstPageWithResults());
    }

    /** Find finds the word on pages turned 0, 90, 180 and 270, and each hit's highlight lies over the word as shown */
    @Test
    void findHighlightsTheWordOnTurnedPages() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        // Each of the four pages holds QUOKKA once; searching for "quokka" still finds all four,
        // so matching ignores case.
        v.open(org.jpedal.TestPdfs.turned(dir));
        ViewerFixture.onEdt(() -> v.gui.getSearchField().setText("quokka"));
        v.click(Commands.FIND);
        assertEquals(4, v.commands.getSearchResults().getResultCount());
        final List<Integer> inked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            v.click(Commands.PREVIOUSRESULT);
            v.waitRendered();
            final int page = v.state.getCurrentPage();
            // The first highlight on the page, as x, y, width, height in page units, the form
            // inkIn expects.
            final int[] area = v.decoder.getHighlights().getHighlights(page).get(0);
            // A highlight over the word must hold ink in more than a fifth of its area; otherwise
            // the page is recorded negated, so the list shows which turn failed.
            inked.add(org.jpedal.TestPdfs.inkIn(v.decoder.getPageImage(page), area, v.decoder.getScaling()) > area[2] * area[3] / 5 ? page : -page);
        }
        // Going back from Find visits the hits from page 4 down to page 1.
        assertEquals(List.of(4, 3, 2, 1), inked);
    }

    /** Toggle continuous, answered No, shows all pages with the current page on screen */
    @Test
    void toggleContinuousKeepsTheCurrentPageInView() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "twelve.pdf", ViewerFixture.pages(12)));
        ViewerFixture.onEdt(() -> {
            // This makes the window displayable and lays it out, so the viewport has a real size
            // to check.
            v.window.addNotify();
            v.window.validate();
        });
        // Moving away from page 1 first means staying in view is not met just by the top of the
        // document.
        v.click(Commands.FFORWARDPAGE);
        v.waitRendered();
        v.confirmAnswer = 1;
        v.click(Commands.CONTINUOUS);
        v.waitRendered();
        final java.awt.Rectangle shown = ((JScrollPane) v.gui.getScrollPane()).getViewport().getViewRect();
        assertEquals(2, v.decoder.getDisplayView());
        // The viewport must be non-empty and contain the decoder's y offset for the current page.
        assertTrue(shown.height > 0 && shown.contains(shown.x, v.decoder.getOffsetY()), shown + " " + v.decoder.getOffsetY());
    }
}

package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    @TempDir
    File dir;

    /** job 1: the window opens a PDF, installs the page view (which falls back to single page) and renders and zooms in the background */
    @Test
    void opensShowsAndZoomsPages() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "a.pdf", ViewerFixture.pages(3)));
        assertEquals(3, v.state.getPageCount());
        assertArrayEquals(new int[]{1}, v.decoder.getDisplayedPages());
        assertNotNull(v.decoder.getCache().get(1));
        assertEquals(1, v.decoder.getDisplayView());
        final int width = v.decoder.getCache().get(1).getWidth();

        v.commands.executeCommand(Commands.ZOOMIN, null);
        for (int i = 0; i < 100 && v.commands.getZoom().isAnimating(); i++) {
            Thread.sleep(50);
        }
        v.waitRendered();
        assertEquals(1.25f, v.decoder.getScaling(), 0.001);
        assertEquals(Math.round(width * 1.25), v.decoder.getCache().get(1).getWidth(), 2);
    }

    /** the start builds the window and opens the file given */
    @Test
    void startOpensTheFileGiven() throws Exception {
        final File file = ViewerFixture.pdf(dir, "b.pdf", "x", "y");
        final Viewer viewer = new Viewer();
        ViewerFixture.onEdt(() -> viewer.getGui().openFile(file.getPath()));
        assertTrue(viewer.getGui().getDecoder().isOpen());
        assertEquals("b.pdf", ((javax.swing.JFrame) viewer.getGui().getFrame()).getTitle());
    }
}

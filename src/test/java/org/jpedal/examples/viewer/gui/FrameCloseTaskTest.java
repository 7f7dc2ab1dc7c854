/*
 * Opens several files at once through the GUI's multi-file opener, which shows each document in an
 * internal frame of the desktop, titled with the file name. The tests check what happens when a
 * file is not a PDF. When several files are opened, the failing file's frame is closed, it is
 * reported once as a confirm dialog, and the others stay open. A single failing file is reported
 * as a message dialog instead.
 */
package org.jpedal.examples.viewer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrameCloseTaskTest {

    @TempDir
    File dir;

    private static List<String> titles(final ViewerFixture v) throws Exception {
        // A one-element array carries the titles out of the EDT lambda. They are sorted, so frame
        // order does not matter.
        final String[][] titles = new String[1][];
        ViewerFixture.onEdt(() -> titles[0] = Arrays.stream(((JDesktopPane) v.gui.getDesktop()).getAllFrames())
                .map(JInternalFrame::getTitle).sorted().toArray(String[]::new));
        return List.of(titles[0]);
    }

    /** several files open in frames; the one that fails is asked about, closed, and the rest go on */
    @Test
    void failedFileIsClosedAndReported() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        final File bad = new File(dir, "bad.pdf");
        // Plain text under a .pdf name, so opening it fails.
        Files.writeString(bad.toPath(), "not a pdf");
        final List<String> files = List.of(ViewerFixture.pdf(dir, "one.pdf", "1").getPath(), bad.getPath(),
                ViewerFixture.pdf(dir, "two.pdf", "2").getPath());
        // The reply given to the confirm dialog about the failed file.
        v.confirmAnswer = 0;
        // get() waits on the returned future until every open has finished.
        v.gui.getMultiFileOpener().openFiles(files).get();
        assertEquals(List.of("one.pdf", "two.pdf"), titles(v));
        assertEquals(1, v.messages.size());
        // The '?' mark shows the failure was asked about through showConfirmDialog, titled with
        // the file name.
        assertEquals("bad.pdf?", v.messages.get(0));
    }

    /** a single file that fails is only reported, and its frame closed */
    @Test
    void singleFailedFileIsReported() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        final File bad = new File(dir, "bad.pdf");
        Files.writeString(bad.toPath(), "not a pdf");
        v.gui.getMultiFileOpener().openFiles(List.of(bad.getPath())).get();
        assertEquals(List.of(), titles(v));
        // The ':' mark shows a plain message dialog.
        assertEquals(List.of("bad.pdf:"), v.messages);
    }
}

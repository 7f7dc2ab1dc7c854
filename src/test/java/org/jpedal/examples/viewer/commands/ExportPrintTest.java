/*
 * Drives the viewer's Export and Print commands through ViewerFixture. Export shows a real JDialog
 * for the page range that the fixture does not intercept, so answerRangeDialog starts a helper
 * thread that fills the dialog in while the command waits on the EDT. Print is tested only on
 * machines that report no default print service.
 */
package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Window;
import java.io.File;

import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportPrintTest {

    @TempDir
    File dir;

    /** sets the last page of the page range dialog once it shows, and presses OK */
    private static void answerRangeDialog(final int endPage) {
        // Polls every open window up to 200 times, 50 ms apart, and takes the first showing
        // JDialog as the range dialog. After that it gives up without answering.
        final Thread answer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (final Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The spinner and option pane are changed through invokeLater, so the
                        // change runs on the EDT.
                        SwingUtilities.invokeLater(() -> {
                            // The second spinner in depth-first order is taken as the end page,
                            // and setting the pane's value to OK_OPTION answers the dialog.
                            ViewerFixture.find((JDialog) w, JSpinner.class).get(1).setValue(endPage);
                            ViewerFixture.find((JDialog) w, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (final InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if no dialog ever shows.
        answer.setDaemon(true);
        answer.start();
    }

    /** the page range chosen in the dialog is saved as a PDF beside the file */
    @Test
    void exportsPageRange() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "doc.pdf", ViewerFixture.pages(5)));
        // Moves to page 2 first. With the end set to 4, the expected file holds pages 2 to 4,
        // three pages, named doc_pages_2-4.pdf.
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.FORWARDPAGE, null));
        // Started before the command, because onEdt returns only once the command has finished.
        answerRangeDialog(4);
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.EXPORT, null));
        final File saved = new File(dir, "doc_pages_2-4.pdf");
        // The recorded messages become the failure text, so any error the viewer reported shows
        // up.
        assertTrue(saved.isFile(), v.messages.toString());
        try (PDDocument doc = Loader.loadPDF(saved)) {
            assertEquals(3, doc.getNumberOfPages());
        }
    }

    /** printing with no printer on the machine tells the user and prints nothing */
    @Test
    void printWithoutPrinterIsReported() throws Exception {
        // assumeTrue skips the test instead of failing it when a default printer exists.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "p.pdf", "one"));
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.PRINT, null));
        // Only the last message is checked; its title and text are joined by ':', the
        // message-dialog mark.
        assertEquals("PDF Viewer:No printer found", v.messages.get(v.messages.size() - 1));
    }
}

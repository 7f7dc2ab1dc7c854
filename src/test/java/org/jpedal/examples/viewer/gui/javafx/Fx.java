/*
 * JavaFX test harness. start boots the FX toolkit once per JVM, and call wraps work in a
 * FutureTask, queues it with Platform.runLater and blocks up to twenty seconds for the result.
 * run, settle and press are built on call. pdf writes a three-page file with PDFBox, and viewer
 * assembles an FxViewerGui with its search and status panes on the FX thread, opening a file
 * through command 29 when one is given.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.FxViewerGui;

/** starts the FX toolkit once, runs work on its thread, and opens a viewer on a small PDF */
public final class Fx {

    /**
     * Read and written only inside the synchronized start; Platform.startup throws if the toolkit
     * is already running, so this flag makes repeat calls harmless.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            // With implicit exit on, closing the last window would stop the toolkit, and later
            // runLater work would never run.
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    public static <T> T call(final Callable<T> work) throws Exception {
        start();
        final FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        // get rethrows a failure in the work as ExecutionException and gives up with
        // TimeoutException after 20 seconds, so a stuck FX thread fails the test instead of
        // hanging it. Calling this from the FX thread itself blocks that thread until the timeout,
        // because the queued task can't run.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(final Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }

    /** waits for the FX thread to run what was queued before */
    public static void settle() throws Exception {
        // The FX thread runs queued tasks in order, so once this empty task completes, everything
        // queued before it has run.
        run(() -> { });
    }

    /** clicks the window's toolbar button that runs the command */
    public static void press(final FxViewerGui gui, final int command) throws Exception {
        // Fires the first FxToolButton whose command id matches. If none matches, orElseThrow
        // raises NoSuchElementException, which reaches the caller wrapped in ExecutionException.
        run(() -> gui.getButtons().getToolBar().getItems().stream().filter(item -> item instanceof FxToolButton
                && ((FxToolButton) item).getCommandId() == command).map(FxToolButton.class::cast).findFirst().orElseThrow().fire());
    }

    /** a PDF of three 200 x 300 pages, each saying "Page N hello" */
    public static File pdf() throws Exception {
        final File file = File.createTempFile("viewer", ".pdf");
        // The temp file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                final PDPage page = new PDPage(new PDRectangle(200, 300));
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    // Text starts 20 points from the left and 250 up from the bottom of the
                    // 300-point-high page, which places it near the top.
                    text.newLineAtOffset(20, 250);
                    text.showText("Page " + i + " hello");
                    text.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** the JavaFX viewer as its start builds it, with the PDF open */
    public static FxViewerGui viewer(final File pdf) throws Exception {
        return call(() -> {
            final PdfDecoder decoder = new PdfDecoder(true);
            final ViewerState state = new ViewerState();
            // Runs inside call because a JavaFX Stage must be created on the FX thread.
            final FxViewerGui gui = new FxViewerGui(new Stage(), decoder, state, new FxViewerToolBar());
            final SearchPane searchPane = new SearchPane(gui, decoder, state);
            gui.init(searchPane, new StatusPane(searchPane));
            if (pdf != null) {
                // Command 29 receives the file path as its only argument and opens it; a null pdf
                // leaves the viewer with no document.
                gui.getCommands().executeCommand(29, new Object[]{pdf.getPath()});
            }
            return gui;
        });
    }
}

package org.jpedal.examples.viewer.gui;

import java.io.File;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;

/**
 * opens files in frames of the multi-document window, one by one in the background
 */
public class MultiFileOpener {

    /** opens one file */
    public interface Opener {
        void open(String path) throws Exception;
    }

    final SwingGUI gui;
    /** the file being opened */
    volatile File currentFile;
    final Opener opener = this::openInFrame;

    public MultiFileOpener(final SwingGUI gui) {
        this.gui = gui;
    }

    /** opens the files; a file that fails is reported and its frame closed */
    public FrameCloseTask openFiles(final List<String> files) {
        final FrameCloseTask task = new FrameCloseTask(this, files);
        task.start();
        return task;
    }

    /** shows a frame titled with the file's name, then opens the file and its first page in it */
    private void openInFrame(final String path) throws Exception {
        // currentFile is volatile, so threads other than this one see the latest file.
        currentFile = new File(path);
        final PdfDecoder decoder = new PdfDecoder(true);
        final JInternalFrame frame = new JInternalFrame(currentFile.getName(), true, true, true, true);
        // Builds and adds the frame on the Swing event thread and waits, so it exists before the
        // open starts; this method must not run on that thread, where invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> {
            final JDesktopPane desktop = (JDesktopPane) gui.getDesktop();
            frame.add(new JScrollPane(decoder));
            // Each frame is offset 20 pixels per frame already open: the third file goes at (40,
            // 40).
            frame.setBounds(20 * desktop.getAllFrames().length, 20 * desktop.getAllFrames().length, 500, 400);
            desktop.add(frame);
            frame.setVisible(true);
        });
        // An exception here leaves the frame shown, for the caller to close.
        decoder.openPdfFile(path);
        decoder.decodePage(1);
        // Repaints on the event thread once the first page is decoded.
        SwingUtilities.invokeLater(() -> {
            decoder.revalidate();
            decoder.repaint();
        });
    }
}

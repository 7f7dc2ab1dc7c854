/*
 * Starts the Swing viewer. Its fields build one decoder, state, window and GUI, plus a Commands
 * tied to them, and the constructor wires the GUI to those commands. main builds it on the event
 * thread, shows the window and opens files from the command line. As the ViewerContext given to
 * Commands, it forwards refreshes and display modes to the GUI.
 */
package org.jpedal.examples.viewer;

import java.util.List;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.SwingGUI;
import org.jpedal.examples.viewer.gui.ViewerContext;
import org.jpedal.examples.viewer.gui.ViewerWindow;
import org.jpedal.examples.viewer.objects.ViewerObjects;

/**
 * the Swing PDF viewer: {@code Viewer [file.pdf ...]}; one file opens in the window, several in
 * the multi-document window
 */
public class Viewer implements ViewerContext {

    private final PdfDecoder decoder = new PdfDecoder(true);
    private final ViewerState state = new ViewerState();
    private final ViewerWindow window = new ViewerWindow();
    private final ViewerObjects objects = new ViewerObjects();
    private final SwingGUI gui = new SwingGUI(window, decoder, state);
    /**
     * Field order matters: gui needs window, decoder and state, and commands needs gui, so each is
     * initialised after what it uses.
     */
    private final Commands commands = new Commands(state, gui, decoder, this);

    public Viewer() {
        gui.init(commands);
        // The search field is stored under key 26 in the viewer objects.
        objects.setObject(gui.getSearchField(), 26);
    }

    public static void main(final String[] args) {
        // All Swing work, construction included, runs on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            final Viewer viewer = new Viewer();
            viewer.window.setVisible(true);
            // With no arguments the window stays empty; one path opens directly, two or more go to
            // the multi-file opener.
            if (args.length == 1) {
                viewer.gui.openFile(args[0]);
            } else if (args.length > 1) {
                viewer.gui.getMultiFileOpener().openFiles(List.of(args));
            }
        });
    }

    public SwingGUI getGui() {
        return gui;
    }

    @Override
    public Commands getCommands() {
        return commands;
    }

    /** the Swing viewer shows no page preview */
    @Override
    public ViewerGui getViewerGui() {
        // Always throws, so nothing reached through this viewer may call getViewerGui.
        throw new UnsupportedOperationException("No page preview in the Swing viewer");
    }

    @Override
    public Object getDisplay() {
        return decoder;
    }

    @Override
    public void refreshView() {
        gui.refreshDisplay();
    }

    @Override
    public void setDisplayMode(final int mode) {
        gui.setViewMode(mode, 2);
    }
}

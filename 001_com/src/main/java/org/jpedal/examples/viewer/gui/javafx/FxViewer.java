/*
 * Starts the JavaFX viewer. start runs on the JavaFX application thread and builds the decoder,
 * state, GUI and search and status panes. It shows the stage before opening the first raw
 * command-line argument, if any, through the OPENFILE command.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.FxViewerGui;

/**
 * starts the JavaFX viewer, showing the PDF named on the command line if there is one
 */
public class FxViewer extends Application {

    @Override
    public void start(final Stage stage) {
        final PdfDecoder decoder = new PdfDecoder(true);
        final ViewerState state = new ViewerState();
        final FxViewerGui gui = new FxViewerGui(stage, decoder, state, new FxViewerToolBar());
        final SearchPane searchPane = new SearchPane(gui, decoder, state);
        gui.init(searchPane, new StatusPane(searchPane));
        stage.show();
        // Only the first argument is used; any later ones are ignored.
        final List<String> args = getParameters().getRaw();
        if (!args.isEmpty()) {
            gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{args.get(0)});
        }
    }

    public static void main(final String[] args) {
        launch(args);
    }
}

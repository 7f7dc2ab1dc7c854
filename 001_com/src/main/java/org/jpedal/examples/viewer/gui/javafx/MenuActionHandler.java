/*
 * On each action, shows a file chooser limited to *.pdf and owned by the GUI's frame. It passes
 * the chosen file's absolute path as the single argument of the OPENFILE command.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.generic.GUICommands;
import org.jpedal.gui.GUIFactory;

/**
 * asks for a PDF file and opens it
 */
class MenuActionHandler implements EventHandler<ActionEvent> {
    final FxViewerToolBar toolBar;
    final GUIFactory gui;
    final GUICommands commands;

    MenuActionHandler(final FxViewerToolBar toolBar, final GUIFactory gui, final GUICommands commands) {
        this.toolBar = toolBar;
        this.gui = gui;
        this.commands = commands;
    }

    @Override
    public void handle(final ActionEvent event) {
        final FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PDF", "*.pdf"));
        // getFrame must return a Stage for this cast. A cancelled dialog returns null, and nothing
        // is opened.
        final File file = chooser.showOpenDialog((Stage) gui.getFrame());
        if (file != null) {
            commands.executeCommand(Commands.OPENFILE, new Object[]{file.getAbsolutePath()});
        }
    }
}

/*
 * Switches the viewer to continuous view whenever its action fires, by running that command
 * through the GUI commands it was given.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.generic.GUICommands;

/**
 * switches to the continuous view
 */
class ViewActionHandler implements EventHandler<ActionEvent> {
    final FxViewerToolBar toolBar;
    final GUICommands commands;

    ViewActionHandler(final FxViewerToolBar toolBar, final GUICommands commands) {
        this.toolBar = toolBar;
        this.commands = commands;
    }

    @Override
    public void handle(final ActionEvent event) {
        // The command is given no arguments here, so null is passed.
        commands.executeCommand(Commands.CONTINUOUS_VIEW, null);
    }
}

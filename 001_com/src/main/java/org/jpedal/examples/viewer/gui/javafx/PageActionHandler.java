/*
 * Runs the SINGLE command with no arguments on every action, whatever the event or its source.
 * Commands decides how the view changes.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.generic.GUICommands;

/**
 * switches to the single page view
 */
class PageActionHandler implements EventHandler<ActionEvent> {
    final FxViewerToolBar toolBar;
    final GUICommands commands;

    PageActionHandler(final FxViewerToolBar toolBar, final GUICommands commands) {
        this.toolBar = toolBar;
        this.commands = commands;
    }

    @Override
    public void handle(final ActionEvent event) {
        commands.executeCommand(Commands.SINGLE, null);
    }
}

/*
 * Sets the cursor over the node the event came from: a hand while it is enabled, the default arrow
 * while disabled. The handler must be registered on a Node, or the cast fails.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * shows the hand cursor over an enabled toolbar button
 */
class HoverEnterHandler implements EventHandler<MouseEvent> {
    final FxViewerToolBar toolBar;

    HoverEnterHandler(final FxViewerToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void handle(final MouseEvent event) {
        final Node button = (Node) event.getSource();
        button.setCursor(button.isDisabled() ? Cursor.DEFAULT : Cursor.HAND);
    }
}

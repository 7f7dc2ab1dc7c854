/*
 * Resets the cursor on the node the event came from to the default arrow, undoing
 * HoverEnterHandler. The source must be a Node.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * puts the cursor back when it leaves a toolbar button
 */
class HoverExitHandler implements EventHandler<MouseEvent> {
    final FxViewerToolBar toolBar;

    HoverExitHandler(final FxViewerToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void handle(final MouseEvent event) {
        ((Node) event.getSource()).setCursor(Cursor.DEFAULT);
    }
}

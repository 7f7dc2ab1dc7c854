/*
 * Stores the scene position of a press on the popup's handle, so DragHandler measures the first
 * drag event from it.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * remembers where a drag of the popup's handle starts
 */
class PressHandler implements EventHandler<MouseEvent> {
    private final AnnotationPane pane;

    PressHandler(final AnnotationPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        AnnotationPane.setLastX(pane, event.getSceneX());
        AnnotationPane.setLastY(pane, event.getSceneY());
    }
}

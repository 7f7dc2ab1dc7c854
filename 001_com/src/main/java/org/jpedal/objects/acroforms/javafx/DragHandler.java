/*
 * Works with PressHandler, which stores the scene position where a press starts. Each drag event
 * moves or resizes by its offset from the stored position, then stores its own position for the
 * next event.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

/**
 * dragging the popup's handle moves the popup; with shift held it resizes it
 */
class DragHandler implements EventHandler<MouseEvent> {
    private final AnnotationPane pane;

    DragHandler(final AnnotationPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        // Offset in scene coordinates since the last press or drag event.
        final double dx = event.getSceneX() - AnnotationPane.getLastX(pane);
        final double dy = event.getSceneY() - AnnotationPane.getLastY(pane);
        if (event.isShiftDown()) {
            final VBox container = AnnotationPane.getContainer(pane);
            // Both sizes are kept at 50 or more, so a drag of -80 on a width of 100 gives 50, not
            // 20.
            container.setPrefWidth(Math.max(50, container.getPrefWidth() + dx));
            pane.setPrefHeight(Math.max(50, pane.getHeight() + dy));
        } else {
            pane.setLayoutX(pane.getLayoutX() + dx);
            pane.setLayoutY(pane.getLayoutY() + dy);
        }
        // Storing the position keeps each offset incremental; without it every event would add the
        // whole distance since the press again.
        AnnotationPane.setLastX(pane, event.getSceneX());
        AnnotationPane.setLastY(pane, event.getSceneY());
    }
}

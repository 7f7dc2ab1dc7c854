package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * a click on the popup's handle brings it to the front; a double click closes it
 */
class ClickHandler implements EventHandler<MouseEvent> {
    private final AnnotationPane pane;

    ClickHandler(final AnnotationPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        // A double click only hides the popup. VisibilityListener brings it to the front when it
        // is shown again.
        if (event.getClickCount() == 2) {
            pane.setVisible(false);
        } else {
            pane.toFront();
        }
    }
}

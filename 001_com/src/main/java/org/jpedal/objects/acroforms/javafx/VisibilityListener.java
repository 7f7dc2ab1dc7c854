/*
 * Listens to a boolean property of the annotation pane and raises the pane above its siblings
 * whenever the new value is true.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * a popup that is shown again comes to the front
 */
class VisibilityListener implements ChangeListener<Boolean> {
    private final AnnotationPane pane;

    VisibilityListener(final AnnotationPane pane) {
        this.pane = pane;
    }

    @Override
    public void changed(final ObservableValue<? extends Boolean> value, final Boolean wasVisible, final Boolean visible) {
        // Only a change to true acts; hiding leaves the stacking order as it is.
        if (visible) {
            pane.toFront();
        }
    }
}

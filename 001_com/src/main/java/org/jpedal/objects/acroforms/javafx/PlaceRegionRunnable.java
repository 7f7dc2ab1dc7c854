/*
 * Wraps one call to JavaFxFormRenderer.layoutRegionOf so it can be posted to the FX thread. The
 * renderer's rotation and page number are read when the task runs, not when it is built.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

import org.jpedal.objects.raw.FormField;

/**
 * lays out a field's region on the FX thread
 */
class PlaceRegionRunnable implements Runnable {
    private final JavaFxFormRenderer renderer;
    private final FormField field;
    private final Object node;

    PlaceRegionRunnable(final JavaFxFormRenderer renderer, final FormField field, final Object node) {
        this.renderer = renderer;
        this.field = field;
        this.node = node;
    }

    @Override
    public void run() {
        // The node must be a JavaFX Region, or this cast throws ClassCastException when the task
        // runs.
        JavaFxFormRenderer.layoutRegionOf(renderer, field, JavaFxFormRenderer.rotationOf(renderer), (Region) node, true,
                JavaFxFormRenderer.pageNumberOf(renderer), false);
    }
}

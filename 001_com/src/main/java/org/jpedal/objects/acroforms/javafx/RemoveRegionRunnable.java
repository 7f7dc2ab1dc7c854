package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

/**
 * puts a field's region back on top of the overlay pane on the FX thread
 */
class RemoveRegionRunnable implements Runnable {
    private final JavaFxFormRenderer renderer;
    private final Region node;

    RemoveRegionRunnable(final JavaFxFormRenderer renderer, final Region node) {
        this.renderer = renderer;
        this.node = node;
    }

    @Override
    public void run() {
        if (node != null) {
            // Removing then adding moves the node to the end of the children, so it draws above
            // the others. A node not yet there is simply added.
            JavaFxFormRenderer.overlayPaneOf(renderer).getChildren().remove(node);
            JavaFxFormRenderer.overlayPaneOf(renderer).getChildren().add(node);
        }
    }
}

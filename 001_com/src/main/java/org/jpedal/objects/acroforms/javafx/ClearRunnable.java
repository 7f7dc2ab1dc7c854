package org.jpedal.objects.acroforms.javafx;

/**
 * empties the overlay pane on the FX thread
 */
class ClearRunnable implements Runnable {
    private final JavaFxFormRenderer renderer;

    ClearRunnable(final JavaFxFormRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // Changes the scene graph, so it runs on the FX thread. It removes every child of the
        // overlay.
        JavaFxFormRenderer.overlayPaneOf(renderer).getChildren().clear();
    }
}

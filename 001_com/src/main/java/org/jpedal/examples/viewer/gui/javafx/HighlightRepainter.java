package org.jpedal.examples.viewer.gui.javafx;

/**
 * repaints the page so the search highlights show
 */
class HighlightRepainter implements Runnable {
    final PageSelectionListener listener;

    HighlightRepainter(final PageSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The gui is read at each run, so this follows the owner's current gui.
        listener.owner.gui.redraw();
    }
}

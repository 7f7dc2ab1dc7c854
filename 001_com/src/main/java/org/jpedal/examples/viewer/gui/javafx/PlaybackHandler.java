/*
 * Renders the page the scroll handler targets when an action fires, setting the handler's handling
 * flag around the render so that an event arriving while the flag is set does nothing.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the preview of the page the dragged scroll bar points at
 */
class PlaybackHandler implements EventHandler<ActionEvent> {
    final PageScrollHandler scrollHandler;

    PlaybackHandler(final PageScrollHandler scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    @Override
    public void handle(final ActionEvent event) {
        // A target page of 0 or below means there is no page to render.
        if (!PageScrollHandler.isHandling(scrollHandler) && PageScrollHandler.getTargetPage(scrollHandler) > 0) {
            PageScrollHandler.setHandling(scrollHandler, true);
            scrollHandler.renderPage();
            PageScrollHandler.setHandling(scrollHandler, false);
        }
    }
}

/*
 * Reports the pointer position in page units in the status bar by dividing by the view's scaling.
 */
package org.jpedal.display.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import org.jpedal.gui.GuiHost;

/**
 * shows where the pointer is on the page, in page units
 */
class ViewMouseMotionHandler extends MouseMotionAdapter {

    private final SwingPageView page;
    private final GuiHost host;

    ViewMouseMotionHandler(final SwingPageView page, final GuiHost host) {
        this.page = page;
        this.host = host;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        final double scaling = page.view.scalingProperty().get();
        // For example x 300, y 150 at scaling 1.5 reads "200, 100".
        host.setStatusMessage(Math.round(e.getX() / scaling) + ", " + Math.round(e.getY() / scaling));
    }
}

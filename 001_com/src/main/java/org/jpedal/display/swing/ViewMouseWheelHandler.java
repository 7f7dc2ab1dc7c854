/*
 * Scales the view by a tenth per wheel notch and shows the result as a percent.
 */
package org.jpedal.display.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import org.jpedal.gui.GuiHost;

/**
 * the wheel zooms the view by a tenth a notch
 */
class ViewMouseWheelHandler implements MouseWheelListener {

    private final SwingPageView page;
    private final GuiHost host;

    ViewMouseWheelHandler(final SwingPageView page, final GuiHost host) {
        this.page = page;
        this.host = host;
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        // Rotation +1 multiplies by 0.9, -1 by 1.1, two notches at once by 0.8 or 1.2.
        final double scaling = page.view.scalingProperty().get() * (1 - 0.1 * e.getWheelRotation());
        // The 0.1 floor keeps the scaling positive; the status message uses the value before this
        // floor.
        page.view.setScaling(Math.max(0.1, scaling));
        host.setStatusMessage(Math.round(scaling * 100) + "%");
    }
}

/*
 * Keeps the decoder sized to the component that holds the view, then lays out and redraws.
 */
package org.jpedal.display.swing;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.jpedal.CommandContext;
import org.jpedal.PageView;
import org.jpedal.gui.GuiHost;

/**
 * keeps the decoder as wide as the pane that holds the view, and shows the page again
 */
class ViewResizeHandler extends ComponentAdapter {

    private final SwingPageView page;
    private final GuiHost host;
    private final CommandContext decoder;

    ViewResizeHandler(final SwingPageView page, final GuiHost host, final CommandContext decoder) {
        this.page = page;
        this.host = host;
        this.decoder = decoder;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        final Dimension size = e.getComponent().getSize();
        ((PageView) decoder).setSize(size.width - 2, size.height);
        // revalidate lays the view out again before the host redraws at the new size.
        page.revalidate();
        host.refreshDisplay();
    }
}

package org.jpedal.display.swing;

import org.jpedal.gui.GuiHost;

/**
 * falls back to the single page view when the Swing view could not be installed
 */
class DisplayResetTask implements Runnable {

    private final SwingPageView page;
    private final GuiHost host;

    DisplayResetTask(final SwingPageView page, final GuiHost host) {
        this.page = page;
        this.host = host;
    }

    @Override
    public void run() {
        // mode 1 is single page and 2 centred alignment, the numbering ViewerSettings gives
        host.setViewMode(1, 2);
    }
}

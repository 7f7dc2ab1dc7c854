package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandListener;
import org.jpedal.gui.GuiHost;

/**
 * after the open button's command, brings the toolbar up to date with the file now shown
 */
class OpenButtonListener implements ActionListener {

    private final ToolbarManager manager;
    private final GuiHost host;
    private final CommandListener commandListener;

    OpenButtonListener(final ToolbarManager manager, final GuiHost host, final CommandListener commandListener) {
        this.manager = manager;
        this.host = host;
        this.commandListener = commandListener;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // When no file is open after the command, the toolbar keeps its previous state.
        if (host.getDecoder().isOpen()) {
            manager.updateState(host);
        }
    }
}

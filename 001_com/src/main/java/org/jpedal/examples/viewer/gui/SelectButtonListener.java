/*
 * Each action flips whether the toolbar manager's menu is enabled, and marks the clicked button
 * selected while the menu is disabled.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import org.jpedal.examples.viewer.gui.generic.CommandListener;

/**
 * the select button enables or disables the view menu items
 */
class SelectButtonListener implements ActionListener {

    private final ToolbarManager manager;
    private final CommandListener commandListener;
    /**
     * Starts true, so the first click disables the menu and selects the button, and a second click
     * restores both.
     */
    private boolean enabled = true;

    SelectButtonListener(final ToolbarManager manager, final CommandListener commandListener) {
        this.manager = manager;
        this.commandListener = commandListener;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        enabled = !enabled;
        manager.setMenuEnabled(enabled);
        ((AbstractButton) e.getSource()).setSelected(!enabled);
    }
}

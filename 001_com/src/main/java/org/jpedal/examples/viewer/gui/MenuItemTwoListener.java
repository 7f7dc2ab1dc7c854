/*
 * On an action, selects button 2 of the toolbar manager's button group, provided the group holds
 * at least two buttons.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandListener;

/**
 * the toolbar's view button 2 selects view menu item 2
 */
class MenuItemTwoListener implements ActionListener {

    private final ToolbarManager manager;
    private final CommandListener commandListener;

    MenuItemTwoListener(final ToolbarManager manager, final CommandListener commandListener) {
        this.manager = manager;
        this.commandListener = commandListener;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With fewer than two buttons in the group the action is ignored and nothing is selected.
        if (manager.getButtonGroup().getButtonCount() >= 2) {
            manager.selectButton(2);
        }
    }
}

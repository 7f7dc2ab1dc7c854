/*
 * On an action, selects button 3 of the toolbar manager's button group, provided the group holds
 * at least three buttons.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandListener;

/**
 * the toolbar's view button 3 selects view menu item 3
 */
class MenuItemThreeListener implements ActionListener {

    private final ToolbarManager manager;
    private final CommandListener commandListener;

    MenuItemThreeListener(final ToolbarManager manager, final CommandListener commandListener) {
        this.manager = manager;
        this.commandListener = commandListener;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With fewer than three buttons in the group the action is ignored and nothing is
        // selected.
        if (manager.getButtonGroup().getButtonCount() >= 3) {
            manager.selectButton(3);
        }
    }
}

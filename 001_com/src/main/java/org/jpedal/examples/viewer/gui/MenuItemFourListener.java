/*
 * On an action, selects button 4 of the toolbar manager's button group, provided the group holds
 * at least four buttons.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandListener;

/**
 * the toolbar's view button 4 selects view menu item 4
 */
class MenuItemFourListener implements ActionListener {

    private final ToolbarManager manager;
    private final CommandListener commandListener;

    MenuItemFourListener(final ToolbarManager manager, final CommandListener commandListener) {
        this.manager = manager;
        this.commandListener = commandListener;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With fewer than four buttons in the group the action is ignored and nothing is selected.
        if (manager.getButtonGroup().getButtonCount() >= 4) {
            manager.selectButton(4);
        }
    }
}

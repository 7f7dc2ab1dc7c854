/*
 * Toolbar buttons get this listener: entering one sets the hand cursor when
 * DisplayFlags.useHandCursor is on, and leaving it restores the default cursor.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jpedal.display.DisplayFlags;

/**
 * a hand cursor over the toolbar buttons
 */
class ButtonMouseListener extends MouseAdapter {

    private final ToolbarManager manager;

    ButtonMouseListener(final ToolbarManager manager) {
        this.manager = manager;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // The flag is read on each entry, so changing it takes effect without adding the listener
        // again.
        if (DisplayFlags.useHandCursor) {
            ((Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * The cursor is reset whether or not the hand cursor was set.
     */
    @Override
    public void mouseExited(final MouseEvent e) {
        ((Component) e.getSource()).setCursor(Cursor.getDefaultCursor());
    }
}

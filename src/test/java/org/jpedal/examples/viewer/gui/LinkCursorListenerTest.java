/*
 * Checks the Swing link panel end to end. The window builds the panel, and the test takes the
 * panel's first mouse listener and fakes enter, click and exit events on it. It then reads the
 * panel's cursor and the messages the window passed to showMessage.
 */
package org.jpedal.examples.viewer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LinkCursorListenerTest {

    /** a hand over the link; a click hands its (blanked, so empty) address to the launcher, which refuses it, and the window reports it */
    @Test
    void clickGoesThroughTheLauncher() {
        final List<String> shown = new ArrayList<>();
        // showMessage is overridden so the click's outcome lands in the list, where the test can
        // read it instead of from a dialog.
        final ViewerWindow window = new ViewerWindow() {
            @Override
            public void showMessage(final String message) {
                shown.add(message);
            }
        };
        final JPanel panel = window.createLinkPanel();
        // The cast assumes the link listener is the first mouse listener on the panel; a listener
        // added ahead of it makes this throw ClassCastException.
        final LinkCursorListener link = (LinkCursorListener) panel.getMouseListeners()[0];
        link.mouseEntered(new MouseEvent(panel, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals(Cursor.HAND_CURSOR, panel.getCursor().getType());
        link.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        // The click must have produced exactly one message, and no more.
        assertEquals(List.of(""), shown);
        link.mouseExited(new MouseEvent(panel, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }
}

/*
 * Mouse listener for a panel that acts as a clickable link. Entering and leaving the panel switch
 * its cursor between hand and default, but only while the global hand-cursor flag is set. A click
 * hands a fixed target to the external launcher. If launching throws, the owner window shows a
 * message instead.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jpedal.display.DisplayFlags;
import org.jpedal.utils.ExternalLauncher;
import org.jpedal.utils.TextUtils;

/**
 * Shows a hand cursor over the panel and launches its target when clicked
 */
class LinkCursorListener extends MouseAdapter {

    /**
     * Receives the failure message when launching throws.
     */
    final ViewerWindow owner;

    /**
     * Panel whose cursor is changed; it is also the component this listener is expected to be
     * attached to.
     */
    final JPanel panel;

    LinkCursorListener(ViewerWindow owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {

        if (DisplayFlags.useHandCursor) {
            // Type 12 is java.awt.Cursor.HAND_CURSOR. A new Cursor object is built on every entry.
            panel.setCursor(new Cursor(12));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {

        if (DisplayFlags.useHandCursor) {
            // Type 0 is java.awt.Cursor.DEFAULT_CURSOR. The reset is skipped when the flag is off,
            // so a flag cleared while the pointer is inside leaves the hand cursor showing.
            panel.setCursor(new Cursor(0));
        }
    }
    private static final String[] strings;

    // strings are stored XOR-masked and unmasked once at class load
    static {
        // Two texts are kept: index 0 is the launch target key and index 1 is the failure message
        // key, both resolved through TextUtils.
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chArray = encoded[i].toCharArray();
            int index = 0;
            while (index < chArray.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // The five masks repeat every five characters, so each position picks its mask by
                // index modulo five.
                chArray[index] = (char) (chArray[index] ^ mask);
                index++;
            }
            decoded[i] = new String(chArray).intern();
        }
        strings = decoded;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        try {
            // Any exception from the launcher is caught, so a click never propagates an error to
            // the event thread.
            ExternalLauncher.open(TextUtils.getMessage(strings[0]));
        } catch (Exception done) {
            owner.showMessage(TextUtils.getMessage(strings[1]));
        }
    }
}

/*
 * Makes the About box's link label act as a link: a hand cursor while over it, and a click opens
 * the label's text as an address.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jpedal.display.DisplayFlags;
import org.jpedal.utils.ExternalLauncher;

/**
 * the web link of the About box: a hand cursor over it, and a click opens its address
 */
public class AboutLinkListener extends MouseAdapter {

    private final JPanel panel;
    private final JLabel link;

    public AboutLinkListener(final JPanel panel, final JLabel link) {
        this.panel = panel;
        this.link = link;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // The shared DisplayFlags switch can turn the hand cursor off for every viewer; exit
        // restores the default either way.
        if (DisplayFlags.useHandCursor) {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        panel.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        try {
            // The label's visible text is the address opened.
            ExternalLauncher.open(link.getText());
        } catch (final Exception ex) {
            // Any launcher failure is shown in a dialog over the panel instead of being thrown.
            JOptionPane.showMessageDialog(panel, "Cannot open " + link.getText() + ": " + ex.getMessage());
        }
    }
}

package org.jpedal.examples.viewer.gui.swing;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jpedal.examples.viewer.gui.generic.GUIButton;

/**
 * a toolbar button of the Swing viewer; its action command is its command number
 */
public class SwingButton extends JButton implements GUIButton {

    @Override
    public void init(final Object icon, final int id, final String toolTip) {
        setIcon((Icon) icon);
        // The id is stored as text (7 becomes "7") and must be parsed back to an int.
        setActionCommand(String.valueOf(id));
        setToolTipText(toolTip);
    }

    /** the button keeps the address as its client property "url"; its tool tip stays its own */
    @Override
    public void showUrl(final URL url) {
        putClientProperty("url", url);
    }
}

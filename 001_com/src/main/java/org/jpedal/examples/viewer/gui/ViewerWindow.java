package org.jpedal.examples.viewer.gui;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * the viewer's main window
 */
public class ViewerWindow extends JFrame {

    /** the viewer's name, the title of its window and dialogs */
    public static final String TITLE = "PDF Viewer";

    public ViewerWindow() {
        super(TITLE);
        // Closing disposes only this window; the JVM ends once no windows or non-daemon threads
        // remain.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void showMessage(final String message) {
        // Centred on this window, with the default title.
        JOptionPane.showMessageDialog(this, message);
    }

    /** the web link of the status bar, opened in the browser when clicked */
    public JPanel createLinkPanel() {
        final JPanel link = new JPanel();
        final JLabel label = new JLabel("Website");
        label.setForeground(Color.BLUE);
        link.add(label);
        // The listener sits on the panel, not on the label.
        link.addMouseListener(new LinkCursorListener(this, link));
        return link;
    }
}

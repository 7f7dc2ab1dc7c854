package org.jpedal.examples.viewer.gui.swing;

import javax.swing.JTextField;

/**
 * the search field of the toolbar
 */
public class QuickSearchField extends JTextField {

    public QuickSearchField() {
        // Twelve columns sets the preferred width, not a length limit.
        super(12);
    }
}

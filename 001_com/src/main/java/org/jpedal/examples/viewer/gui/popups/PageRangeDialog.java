package org.jpedal.examples.viewer.gui.popups;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * asks for a range of pages (the current page by default) and the folder to save them in
 */
public class PageRangeDialog {

    private final JSpinner startPage, endPage;
    private final JTextField rootDir;
    private final JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));

    public PageRangeDialog(final String inputDir, final int pageCount, final int currentPage) {
        // The maximum is at least 1, so an empty file still gives a model; currentPage must lie in
        // 1..maximum.
        startPage = new JSpinner(new SpinnerNumberModel(currentPage, 1, Math.max(1, pageCount), 1));
        endPage = new JSpinner(new SpinnerNumberModel(currentPage, 1, Math.max(1, pageCount), 1));
        rootDir = new JTextField(inputDir, 24);
        panel.add(new JLabel("From page"));
        panel.add(startPage);
        panel.add(new JLabel("To page"));
        panel.add(endPage);
        panel.add(new JLabel("Folder"));
        panel.add(rootDir);
    }

    /** shows the dialog; 0 when OK was pressed */
    public int display(final Container parent, final String title) {
        // Returns OK_OPTION (0) on OK, and CANCEL_OPTION or CLOSED_OPTION otherwise.
        return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }

    public int getStartPage() {
        return (Integer) startPage.getValue();
    }

    /** the last page, never before the first */
    public int getEndPage() {
        // For example, from 5 to 3 gives 5, so a single page.
        return Math.max(getStartPage(), (Integer) endPage.getValue());
    }

    public String getRootDir() {
        return rootDir.getText();
    }
}

package org.jpedal.examples.viewer.gui;

import javax.swing.JPanel;

/**
 * a panel another program gives the viewer to show itself in
 */
public class ViewerPanel extends JPanel {
}

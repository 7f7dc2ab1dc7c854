package org.jpedal;

import javax.swing.JPanel;

/**
 * the panel a decoder shows its pages in
 */
public abstract class PageView extends JPanel implements CommandContext {
}

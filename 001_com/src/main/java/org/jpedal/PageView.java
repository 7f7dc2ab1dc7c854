package org.jpedal;

import javax.swing.JPanel;

/**
 * the panel a decoder shows its pages in
 */
public abstract class PageView extends JPanel implements CommandContext {

    /** top of the current page in the panel */
    public abstract int getOffsetY();

    /** applies a display mode setting of the viewer */
    public abstract void applySetting(int displayView);
}

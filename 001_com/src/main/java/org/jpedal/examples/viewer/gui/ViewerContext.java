package org.jpedal.examples.viewer.gui;

import java.awt.image.BufferedImage;

import org.jpedal.examples.viewer.gui.generic.GUICommands;

/**
 * a running viewer: its commands, window and page display
 */
public interface ViewerContext {

    /** the page preview a viewer shows while its scroll bar is dragged */
    interface ViewerGui {
        int getPageTotal();

        void showPreview(BufferedImage page, String label);

        void setSelectedPage(int page);

        /**
         * Removes the preview shown during the drag.
         */
        void clearPreview();
    }

    GUICommands getCommands();

    /**
     * The preview of this viewer.
     */
    ViewerGui getViewerGui();

    /** the page display, a org.jpedal.display.PageDisplay */
    Object getDisplay();

    void refreshView();

    /** sets the display mode (1 single page, 2 continuous, 3 continuous facing, 4 facing) */
    void setDisplayMode(int mode);
}

package org.jpedal.examples.viewer.commands.generic;

import java.awt.image.BufferedImage;

import org.jpedal.CommandContext;
import org.jpedal.display.PageDisplay;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.GuiHost;

/**
 * the image of the current page, for the commands that show or save it
 */
public class ImageCommand {

    /**
     * Shared by every command that shows or saves the page image; null after a failed render.
     */
    protected static BufferedImage image;

    /** renders the current page into image; a failure is shown and leaves it null */
    public static void prepareImage(final ViewerState state, final GuiHost gui, final CommandContext command) {
        try {
            image = ((PageDisplay) command).getPageImage(state.getCurrentPage());
        } catch (final Exception e) {
            // Clears any earlier page's image so it is never shown for this page.
            image = null;
            gui.showMessage(e.getMessage());
        }
    }
}

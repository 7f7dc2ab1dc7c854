package org.jpedal.gui;

import java.net.URL;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerSettings;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.ScrollbarPolicy;
import org.jpedal.examples.viewer.gui.StatusKey;
import org.jpedal.examples.viewer.gui.generic.GUIButtons;

/**
 * the viewer window as the commands, toolbar and page view see it
 */
public interface GuiHost {

    /** menu items; the second names reach the first */
    interface Menus {
        void setItemEnabled(int id, boolean enabled);

        void setBackNavigationEnabled(boolean enabled);

        void setForwardNavigationEnabled(boolean enabled);

        void setMultiPageEnabled(boolean enabled);

        /**
         * These defaults forward to the shorter names, so an implementation provides only those.
         */
        default void setBackNavigationButtonsEnabled(final boolean enabled) {
            setBackNavigationEnabled(enabled);
        }

        default void setForwardNavigationButtonsEnabled(final boolean enabled) {
            setForwardNavigationEnabled(enabled);
        }

        default void setMultiPageItemsEnabled(final boolean enabled) {
            setMultiPageEnabled(enabled);
        }
    }

    /** help pages and settings */
    interface ResourceLoader {
        URL getResource(String name);

        int getSetting(int key);
    }

    /** toolbar icons, as Swing icons or JavaFX images */
    interface IconLoader {
        /**
         * Returns a Swing Icon or a JavaFX Image, depending on the viewer; callers cast it to the
         * type they expect.
         */
        Object loadIcon(String name);

        default Object getIcon(final String name) {
            return loadIcon(name);
        }
    }

    Menus getMenus();

    default Menus getMenuItems() {
        return getMenus();
    }

    GUIButtons getButtons();

    ResourceLoader getResourceLoader();

    IconLoader getIconLoader();

    ViewerState getValues();

    ViewerSettings getSettings();

    PdfDecoder getDecoder();

    /** shows a message to the user */
    void showMessage(String message);

    void setStatusValue(StatusKey key, String value);

    void setStatusMessage(String message);

    /**
     * The type is passed on to the dialog shown.
     */
    String showInputDialog(String message, String title, int type);

    /**
     * The percent is shown with the message.
     */
    void setProgress(String message, int percent);

    /** shows the current page again */
    void refreshDisplay();

    /** lays the pages out again for the display mode */
    void updateView();

    /** page scaling */
    float getDisplaySettings();

    boolean isAnimationEnabled();

    /**
     * The page panel, frame, display pane and scroll pane are Objects because Swing and JavaFX
     * types differ; callers cast them, as MenuActionHandler casts the frame to Stage.
     */
    Object getPagePanel();

    void selectPage(int index);

    /** sets display mode and alignment */
    void setViewMode(int mode, int alignment);

    Object getFrame();

    Object getDisplayPane();

    Object getScrollPane();

    /**
     * Implemented here; GUIFactory's setScrollBarPolicy forwards to this.
     */
    void setScrollbarPolicy(ScrollbarPolicy policy);

    /**
     * GUIFactory's setSingleDisplayMode forwards to this.
     */
    void setPageScrolling(boolean pageScrolling);
}

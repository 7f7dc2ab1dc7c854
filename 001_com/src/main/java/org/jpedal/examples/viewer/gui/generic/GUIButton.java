package org.jpedal.examples.viewer.gui.generic;

import java.net.URL;

/**
 * a toolbar button of either viewer
 */
public interface GUIButton {

    void setEnabled(boolean enabled);

    /**
     * FxToolButton sets this as accessible text.
     */
    void setName(String name);

    /** sets the icon (a Swing icon or a JavaFX image), the command number and the tool tip */
    void init(Object icon, int id, String toolTip);

    /** points the button at a page it tells of */
    void showUrl(URL url);
}

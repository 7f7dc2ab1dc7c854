package org.jpedal.gui;

import java.awt.Component;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ScrollbarPolicy;
import org.jpedal.examples.viewer.gui.generic.SearchList;

/**
 * the viewer window as the commands call it; its second names reach the GuiHost forms
 */
public interface GUIFactory extends GuiHost {

    /** the back and forward buttons of a viewer */
    interface NavigationButtons {
        void setBackEnabled(boolean enabled);

        void setForwardEnabled(boolean enabled);
    }

    void showDialog(Component content, String title, int type);

    void showMessageDialog(String message);

    void setResults(SearchList results);

    float getScaling();

    /**
     * Gives GuiHost's abstract getDisplaySettings the value of getScaling.
     */
    default float getDisplaySettings() {
        return getScaling();
    }

    default PdfDecoder getPdfDecoder() {
        return getDecoder();
    }

    /**
     * These second names forward to the GuiHost forms, so implementers write only those.
     */
    default void setScrollBarPolicy(final ScrollbarPolicy policy) {
        setScrollbarPolicy(policy);
    }

    default void setSingleDisplayMode(final boolean single) {
        // True turns page scrolling on.
        setPageScrolling(single);
    }

    /** repaints the page */
    default void redraw() {
        refreshDisplay();
    }

    NavigationButtons getNavigationButtons();
}

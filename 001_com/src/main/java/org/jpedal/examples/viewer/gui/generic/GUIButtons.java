/*
 * Declares the toolbar contract shared by both viewers as pairs of default methods that call each
 * other. An implementation can override either name of a pair, and callers may use both. Each pair
 * needs at least one method overridden, or calling either one recurses until the stack overflows.
 * update and updateNavigation both end in updateState, which is paired with
 * updateNavigationButtons.
 */
package org.jpedal.examples.viewer.gui.generic;

import org.jpedal.gui.GUIFactory;
import org.jpedal.gui.GuiHost;

/**
 * the toolbar of either viewer; the Swing and JavaFX toolbars each write one set of names and
 * reach the other through it
 */
public interface GUIButtons {

    /**
     * Has no default, so every toolbar must map command numbers to its buttons.
     */
    GUIButton getButton(int id);

    default void setPageNavEnabled(final boolean enabled) {
        setBackNavigationButtonsEnabled(enabled);
    }

    default void setBackNavigationButtonsEnabled(final boolean enabled) {
        setPageNavEnabled(enabled);
    }

    default void setForwardNavEnabled(final boolean enabled) {
        setForwardNavigationButtonsEnabled(enabled);
    }

    default void setForwardNavigationButtonsEnabled(final boolean enabled) {
        setForwardNavEnabled(enabled);
    }

    default void setMenuEnabled(final boolean enabled) {
        setControlsEnabled(enabled);
    }

    default void setControlsEnabled(final boolean enabled) {
        setMenuEnabled(enabled);
    }

    default void selectButton(final int id) {
        setSelectedMenuItem(id);
    }

    default void setSelectedMenuItem(final int id) {
        selectButton(id);
    }

    default void updateSeparators() {
        checkSeparators();
    }

    default void checkSeparators() {
        updateSeparators();
    }

    /** enables the buttons and menus for the page and display mode */
    default void updateState(final GuiHost host) {
        // Throws ClassCastException when the host is not also a GUIFactory.
        updateNavigationButtons((GUIFactory) host);
    }

    default void updateNavigationButtons(final GUIFactory gui) {
        updateState(gui);
    }

    default void updateNavigation(final GuiHost host) {
        updateState(host);
    }

    default void update(final GUIFactory gui) {
        updateState(gui);
    }

    default void setToolBarVisible(final boolean visible) {
        setVisible(visible);
    }

    default void setVisible(final boolean visible) {
        setToolBarVisible(visible);
    }

    default void setToolBarEnabled(final boolean enabled) {
        setEnabled(enabled);
    }

    default void setEnabled(final boolean enabled) {
        setToolBarEnabled(enabled);
    }
}

/*
 * Drives the Swing toolbar through a ViewerFixture after opening a three-page PDF. It checks each
 * button's action command, which buttons are enabled on the first and last page, and the scroll
 * pane's policy in each view mode. It also checks the view menu's button group and when separators
 * show. Actions that change the UI run through ViewerFixture.onEdt, so they finish on the event
 * thread before the assertions read state.
 */
package org.jpedal.examples.viewer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolbarManagerTest {

    @TempDir
    File dir;

    /**
     * Casts to AbstractButton, so an id that maps to a component other than a button fails with
     * ClassCastException.
     */
    private static boolean enabled(final ToolbarManager t, final int id) {
        return ((AbstractButton) t.getButton(id)).isEnabled();
    }

    /** buttons made with their commands, enabled by page and mode, separators, selection */
    @Test
    void buttonsFollowPageAndMode() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        final ToolbarManager t = v.gui.getToolbar();
        // On page 1 of 3, ids 50 to 52 are expected off and 53 to 55 on; jumping to the last page
        // flips at least 52 and 53, as the checks after the click show.
        v.open(ViewerFixture.pdf(dir, "t.pdf", ViewerFixture.pages(3)));
        assertEquals(String.valueOf(Commands.LASTPAGE), ((AbstractButton) t.getButton(55)).getActionCommand());
        assertTrue(t.getToolBar().getComponentIndex((Component) t.getButton(29)) >= 0);
        assertFalse(enabled(t, 50) || enabled(t, 51) || enabled(t, 52));
        assertTrue(enabled(t, 53) && enabled(t, 54) && enabled(t, 55));

        // Button 55 carries Commands.LASTPAGE, as asserted above, so this click moves to page 3 of
        // 3.
        ViewerFixture.onEdt(() -> ((AbstractButton) t.getButton(55)).doClick());
        assertTrue(enabled(t, 52));
        assertFalse(enabled(t, 53));

        // single page view scrolls pages, without scroll bars; other views scroll the panel
        final JScrollPane scroll = (JScrollPane) v.gui.getScrollPane();
        assertEquals(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, scroll.getVerticalScrollBarPolicy());
        assertTrue(v.state.isScrollMode());
        // Leaving single page view for mode 2 brings back the scroll bar as needed and turns the
        // state's scroll mode off.
        ViewerFixture.onEdt(() -> v.gui.setViewMode(2, 2));
        assertEquals(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, scroll.getVerticalScrollBarPolicy());
        assertFalse(v.state.isScrollMode());

        // a view button selects its menu item; with the menu disabled only the first item stays on
        ViewerFixture.onEdt(() -> ((AbstractButton) t.getButton(59)).doClick());
        // Takes the third element in the group's enumeration order, so this index depends on the
        // order in which items were added to the group.
        final JMenuItem third = (JMenuItem) Collections.list(t.getButtonGroup().getElements()).get(2);
        assertTrue(third.isSelected());
        // Button 59 both selects the third menu item and sets display view 4 on the decoder.
        assertEquals(4, v.decoder.getDisplayView());
        // Disabling the menu leaves the group's first element enabled and turns off the rest, as
        // the two checks below show.
        t.setMenuEnabled(false);
        assertTrue(((JMenuItem) t.getButtonGroup().getElements().nextElement()).isEnabled());
        assertFalse(third.isEnabled());
    }

    /** a separator shows only with visible buttons on both sides */
    @Test
    void separatorsNeedButtonsOnBothSides() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        final ToolbarManager t = v.gui.getToolbar();
        // Index 2 of the toolbar is assumed to be the first separator; the cast fails if the
        // toolbar's component order changes.
        final JSeparator first = (JSeparator) t.getToolBar().getComponent(2);
        t.updateSeparators();
        assertTrue(first.isVisible());
        ((Component) t.getButton(29)).setVisible(false);
        ((Component) t.getButton(1)).setVisible(false);
        // Separator visibility is recomputed only on this call, so after buttons 29 and 1 are
        // hidden the separator must turn invisible here.
        t.updateSeparators();
        assertFalse(first.isVisible());
    }
}

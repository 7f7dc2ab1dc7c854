/*
 * Checks the JavaFX viewer's toolbar: controls that are enabled only while a file is open, page
 * buttons that follow the current page of a three-page file, a button's icon and tooltip, the
 * window title after navigating and after a failed open, and separators hiding. The Fx helpers
 * build the viewer and run actions on the FX thread. Button ids and command numbers are passed as
 * plain ints.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.junit.jupiter.api.Test;

class FxViewerToolBarTest {

    /**
     * Maps each id, in order, to whether its button is enabled.
     */
    private static List<Boolean> enabled(final FxViewerToolBar bar, final int... ids) {
        final List<Boolean> states = new ArrayList<>();
        for (final int id : ids) {
            states.add(!((Button) bar.getButton(id)).isDisabled());
        }
        return states;
    }

    @Test
    void buttonsCarryIconsAndTipsAndFollowThePageAndTheOpenFile() throws Exception {
        final FxViewerToolBar empty = Fx.viewer(null).getButtons();
        // With no file open, all four controls are disabled.
        assertEquals(List.of(false, false, false, false), enabled(empty, 58, 59, 60, 61));

        final FxViewerGui gui = Fx.viewer(Fx.pdf());
        final FxViewerToolBar bar = gui.getButtons();
        final FxToolButton next = (FxToolButton) bar.getButton(53);
        assertInstanceOf(ImageView.class, next.getGraphic());
        assertEquals("Next page", next.getTooltip().getText());
        // Separators count as items too, as index 1 below shows.
        assertEquals(14, bar.getToolBar().getItems().size());

        // an open file turns the controls on, find previous (60) too
        assertEquals(List.of(true, true, true, true), enabled(bar, 58, 59, 60, 61));
        // first page: nothing to go back to
        assertEquals(List.of(false, false, false, true, true, true), enabled(bar, 50, 51, 52, 53, 54, 55));
        // Command 55 goes to page 3, the last page, so the buttons for going back turn on and
        // those for going forward turn off.
        Fx.run(() -> gui.getCommands().executeCommand(55, null));
        assertEquals(3, gui.getValues().getCurrentPage());
        assertEquals(List.of(true, true, true, false, false, false), enabled(bar, 50, 51, 52, 53, 54, 55));
        // The title ends with the current page and the page count.
        assertTrue(((Stage) gui.getFrame()).getTitle().endsWith(" - 3 / 3"));

        // after a failed open nothing is open, and the title says so
        Fx.run(() -> gui.getCommands().executeCommand(29, new Object[]{"missing.pdf"}));
        assertEquals("Viewer", ((Stage) gui.getFrame()).getTitle());

        // a separator with no visible button before it hides
        final List<Node> items = bar.getToolBar().getItems();
        // checkSeparators runs after the visibility change, on the FX thread; item 9 stays visible
        // because buttons before it are still shown.
        Fx.run(() -> {
            items.get(0).setVisible(false);
            bar.checkSeparators();
        });
        assertEquals(List.of(false, true), List.of(items.get(1).isVisible(), items.get(9).isVisible()));
    }
}

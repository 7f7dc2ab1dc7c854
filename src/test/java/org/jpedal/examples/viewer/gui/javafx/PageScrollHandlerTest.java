/*
 * Tests the JavaFX page scroll bar handler. While the bar is held down, a value change only
 * renders a preview image. Releasing the mouse then moves the viewer to the page the bar points
 * at.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javafx.event.Event;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.junit.jupiter.api.Test;

class PageScrollHandlerTest {

    /** a scroll bar the test holds down as a dragging mouse would */
    static final class HeldBar extends ScrollBar {
        /**
         * Node.setPressed is protected, so this subclass exposes it to fake a held bar without
         * real mouse input.
         */
        void hold(final boolean down) {
            setPressed(down);
        }
    }

    @Test
    void draggingTheBarPreviewsThePageAndReleasingGoesThere() throws Exception {
        final FxViewerGui gui = Fx.viewer(Fx.pdf());
        final HeldBar bar = new HeldBar();
        final PageScrollHandler handler = Fx.call(() -> {
            // With max 2 on a three-page file, value 2 is the last position; after release it
            // shows as page 3.
            bar.setMax(2);
            final PageScrollHandler scroll = new PageScrollHandler(gui, bar);
            bar.valueProperty().addListener(scroll);
            bar.hold(true);
            bar.setValue(2);
            return scroll;
        });
        // The preview can appear after the FX task returns, so the test polls up to 40 times at
        // 100 ms (four seconds) for currentImage instead of expecting it at once.
        for (int i = 0; i < 40 && handler.currentImage == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(handler.currentImage);
        // A preview alone must leave the viewer on page 1.
        assertEquals(1, gui.getValues().getCurrentPage());

        Fx.run(() -> {
            bar.hold(false);
            Event.fireEvent(bar, new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, false, false, false, false, false, true, null));
        });
        // Fx.run waits until the release handler has run, so the page read here reflects it.
        assertEquals(3, gui.getValues().getCurrentPage());
    }
}

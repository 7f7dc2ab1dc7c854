/*
 * Checks the JavaFX viewer's tips feature through its status bar. When no tip pages can be loaded,
 * the Tips button opens no window and the status label names the exception, and the checkbox
 * handler stores its state through Preferences. A separate test checks that PopupRefreshThread
 * copies a running TipProvider's progress into the status text.
 */
package org.jpedal.examples.viewer.commands.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.jpedal.examples.viewer.gui.javafx.Fx;
import org.jpedal.examples.viewer.gui.popups.TipProvider;
import org.jpedal.examples.viewer.utils.Preferences;
import org.junit.jupiter.api.Test;

class TipDialogTest {

    /** keeps what is stored instead of writing the user's preferences */
    static final class Kept extends Preferences {
        /**
         * Records each key and value joined by '='; only setValue is overridden.
         */
        final List<String> stored = new ArrayList<>();

        @Override
        public void setValue(final String key, final String value) {
            stored.add(key + '=' + value);
        }
    }

    private static Label status(final FxViewerGui gui) {
        // Assumes the stage root is a BorderPane whose bottom HBox holds the status label first.
        // Any other layout makes a cast fail.
        final javafx.scene.layout.BorderPane root = (javafx.scene.layout.BorderPane) ((Stage) gui.getFrame()).getScene().getRoot();
        return (Label) ((javafx.scene.layout.HBox) root.getBottom()).getChildren().get(0);
    }

    @Test
    void withNoTipPagesTheTipsButtonOpensNoDialogAndTheStatusBarSaysWhy() throws Exception {
        final FxViewerGui gui = Fx.viewer(null);
        // The window count is taken before the press, so any extra dialog would show up as a
        // larger count.
        final int windows = Fx.call(() -> Window.getWindows().size());
        // the blank resource name takes the jar branch, and a class folder is no jar
        Fx.press(gui, Commands.TIPS);
        assertTrue(status(gui).getText().startsWith("No tips: java.lang.ClassCastException"));
        assertEquals(windows, (int) Fx.call(() -> Window.getWindows().size()));

        final Kept preferences = new Kept();
        Fx.run(() -> {
            // With the box selected, the handler is expected to store a value of true.
            TipDialog.getCheckBox().setSelected(true);
            new TipCheckBoxHandler(preferences).handle(null);
        });
        assertEquals(List.of("=true"), preferences.stored);
    }

    @Test
    void theProgressOfARunningTaskReachesTheStatusBar() throws Exception {
        final FxViewerGui gui = Fx.viewer(null);
        // A one-element array lets the anonymous class keep a counter. isRunning sees 0 < 1,
        // answers true and counts up, then sees 1 < 1 and answers false, so the thread sees
        // exactly one running poll, at 40%.
        final int[] polls = {0};
        final TipProvider task = new TipProvider() {
            @Override
            public boolean isRunning() {
                return polls[0]++ < 1;
            }

            @Override
            public int getProgress() {
                return 40;
            }
        };
        final PopupRefreshThread refresher = new PopupRefreshThread(task, gui);
        refresher.start();
        // Waits up to five seconds for the thread to end, then lets Fx.settle return before the
        // label is read.
        refresher.join(5000);
        Fx.settle();
        assertEquals("Loading tips 40%", status(gui).getText());
    }
}

/*
 * Presses the JavaFX viewer's image command twice and inspects the FxDialog it opens. The dialog
 * must be application modal and show the page image at the width of ImageDialogCommand.getImage().
 * In its button row, the second button copies the image to the system clipboard and closes the
 * dialog, while the first closes it without copying.
 */
package org.jpedal.examples.viewer.commands.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Window;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.jpedal.examples.viewer.gui.javafx.Fx;
import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;
import org.junit.jupiter.api.Test;

class ImageDialogCommandTest {

    private static FxDialog showDialog(final FxViewerGui gui) throws Exception {
        Fx.press(gui, Commands.IMAGE);
        // Searches all windows on the FX thread and takes the first showing FxDialog; orElseThrow
        // fails the test if there is none.
        return Fx.call(() -> (FxDialog) Window.getWindows().stream().filter(w -> w instanceof FxDialog && w.isShowing()).findFirst().orElseThrow());
    }

    @Test
    void thePageImageShowsInAModalDialogThatOkCopiesAndCancelCloses() throws Exception {
        final FxViewerGui gui = Fx.viewer(Fx.pdf());
        final FxDialog dialog = showDialog(gui);
        assertEquals(Modality.APPLICATION_MODAL, dialog.getModality());
        final VBox content = (VBox) dialog.getScene().getRoot();
        // The ImageView width is a double, so it is cast to int before comparing.
        assertEquals(ImageDialogCommand.getImage().getWidth(), (int) ((ImageView) content.getChildren().get(0)).getImage().getWidth());
        final HBox buttons = (HBox) content.getChildren().get(1);
        // The clipboard is cleared first, so hasImage reflects only the button's effect. All of
        // this runs through Fx.call because the JavaFX clipboard must be used on the FX
        // application thread.
        assertTrue(Fx.call(() -> {
            Clipboard.getSystemClipboard().clear();
            ((Button) buttons.getChildren().get(1)).fire();
            return Clipboard.getSystemClipboard().hasImage();
        }));
        assertFalse(dialog.isShowing());

        // The first dialog is closed by now, so a second press must open a new dialog.
        final FxDialog second = showDialog(gui);
        assertFalse(Fx.call(() -> {
            Clipboard.getSystemClipboard().clear();
            ((Button) ((HBox) ((VBox) second.getScene().getRoot()).getChildren().get(1)).getChildren().get(0)).fire();
            return Clipboard.getSystemClipboard().hasImage();
        }));
        assertFalse(second.isShowing());
    }
}

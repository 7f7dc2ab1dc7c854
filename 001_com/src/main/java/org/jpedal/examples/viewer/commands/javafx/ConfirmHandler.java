/*
 * Copies the image kept by ImageDialogCommand to the system clipboard as a JavaFX image, then
 * closes the dialog it was built with.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;

/**
 * puts the dialog's image on the clipboard and closes the dialog
 */
class ConfirmHandler implements EventHandler<ActionEvent> {
    private final FxDialog dialog;

    ConfirmHandler(final FxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        // With no image the clipboard is left untouched, but the dialog still closes below.
        if (ImageDialogCommand.getImage() != null) {
            final ClipboardContent content = new ClipboardContent();
            content.putImage(SwingFXUtils.toFXImage(ImageDialogCommand.getImage(), null));
            // setContent replaces whatever the clipboard held before.
            Clipboard.getSystemClipboard().setContent(content);
        }
        dialog.close();
    }
}

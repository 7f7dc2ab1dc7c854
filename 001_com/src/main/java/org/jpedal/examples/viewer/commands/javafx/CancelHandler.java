/*
 * Closes the dialog it was built with whenever its action fires, and does nothing else; the dialog
 * is fixed at construction.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;

/**
 * closes the image dialog
 */
class CancelHandler implements EventHandler<ActionEvent> {
    private final FxDialog dialog;

    CancelHandler(final FxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        dialog.close();
    }
}

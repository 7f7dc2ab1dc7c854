/*
 * Advances TipDialog's shared tip index and loads the tip at it, wrapping past the end back to the
 * first.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the next tip, from the first after the last
 */
class ProceedHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        TipDialog.nextTipIndex();
        // With 5 tips, index 4 steps to 5, which is not below the size, so it resets to 0.
        if (TipDialog.getTipIndex() >= TipDialog.getTips().size()) {
            TipDialog.setTipIndex(0);
        }
        TipDialog.getEngine().load(TipDialog.class.getResource((String) TipDialog.getTips().get(TipDialog.getTipIndex())).toExternalForm());
    }
}

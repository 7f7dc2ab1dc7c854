/*
 * Steps TipDialog's shared tip index back by one, wraps it to the end when it falls below zero,
 * and loads that tip into TipDialog's engine.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the tip before, from the last before the first
 */
class DismissHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        TipDialog.previousTipIndex();
        if (TipDialog.getTipIndex() < 0) {
            // From index 0 the step gives -1, so with 5 tips it wraps to 4; the tip list must not
            // be empty.
            TipDialog.setTipIndex(TipDialog.getTips().size() - 1);
        }
        TipDialog.getEngine().load(TipDialog.class.getResource((String) TipDialog.getTips().get(TipDialog.getTipIndex())).toExternalForm());
    }
}

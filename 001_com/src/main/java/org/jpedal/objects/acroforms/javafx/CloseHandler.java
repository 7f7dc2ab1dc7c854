/*
 * On an action event, closes the stage that CertificatePane.getStage returns for the pane passed
 * at construction.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseHandler implements EventHandler<ActionEvent> {
    private final CertificatePane pane;

    CloseHandler(final CertificatePane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        CertificatePane.getStage(pane).close();
    }
}

/*
 * On an action event, passes the pane given at construction to CertificatePane.displayCertificate.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ShowCertificateHandler implements EventHandler<ActionEvent> {
    private final CertificatePane pane;

    ShowCertificateHandler(final CertificatePane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        CertificatePane.displayCertificate(pane);
    }
}

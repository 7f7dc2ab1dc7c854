/*
 * Lays out a signer's certificate as thirteen label and value rows in a two-column grid, then
 * shows that grid in the stage passed at construction. The caller passes every value already as
 * text except the version and serial, which show converts. Every value control is read-only, so
 * the dialog only displays.
 */
package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * shows the details of a signer's X.509 certificate in its stage
 */
class CertificateDialog {
    private final Stage stage;
    private final GridPane grid = new GridPane();

    CertificateDialog(final Stage stage) {
        this.stage = stage;
    }

    void show(final String signer, final int version, final String sigAlg, final String subject, final String issuer,
              final BigInteger serial, final String notBefore, final String notAfter, final String keyAlgorithm,
              final String publicKeyHex, final String encodedHex, final String digest1Hex, final String digest2Hex) {
        // The serial is written in base 16, so a serial of 255 shows as ff. Row order matters
        // because the loop below picks each row's control by its index.
        final String[][] rows = {{"Signer", signer}, {"Version", String.valueOf(version)}, {"Signature algorithm", sigAlg},
                {"Subject", subject}, {"Issuer", issuer}, {"Serial number", serial.toString(16)},
                {"Valid from", notBefore}, {"Valid to", notAfter}, {"Public key", keyAlgorithm},
                {"Public key data", publicKeyHex}, {"Certificate data", encodedHex}, {"Digest 1", digest1Hex},
                {"Digest 2", digest2Hex}};
        grid.setHgap(8);
        grid.setVgap(4);
        grid.setPadding(new Insets(10));
        for (int i = 0; i < rows.length; i++) {
            grid.add(new Label(rows[i][0]), 0, i);
            // Rows 0 to 8 hold short values in a single-line field 40 columns wide. Rows 9 to 12
            // are the public key, certificate data and both digests, which are long hex strings,
            // so they get a wrapping text area three rows high.
            if (i < 9) {
                final TextField field = new TextField(rows[i][1]);
                field.setEditable(false);
                field.setPrefColumnCount(40);
                grid.add(field, 1, i);
            } else {
                final TextArea area = new TextArea(rows[i][1]);
                area.setEditable(false);
                area.setWrapText(true);
                area.setPrefRowCount(3);
                grid.add(area, 1, i);
            }
        }
        // The window is titled with the certificate subject.
        stage.setTitle(subject);
        stage.setScene(new Scene(grid));
        stage.show();
    }
}

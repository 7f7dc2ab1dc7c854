/*
 * Shows a signature's certificate summary in a row of read-only fields and, on request, the full
 * X.509 details in a separate dialog. The constructor builds the layout, so fillFields works only
 * after construction. fillFields fills subject, issuer and fingerprint from its arguments and
 * reformats the signing date read from the data source. The show button is wired only when the
 * data source holds certificate bytes at build time. Its handler calls displayCertificate, which
 * parses those bytes, turns the key, the encoding and two digests into spaced hex, and passes
 * everything to a CertificateDialog on a new Stage. The close handler reaches the owning stage
 * through getStage.
 */
package org.jpedal.objects.acroforms.javafx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.utils.DebugLog;

/**
 * Renders the signature certificate details -- parses certificate info,
 * formats fields, and provides a dialog to display the X.509 certificate.
 */
public class CertificatePane extends Pane
{

    /**
     * Queried at each use rather than cached: fillFields reads the signing date from it and
     * showCertificate reads the certificate bytes.
     */
    private final RawObjectReader dataSource;
    private final Stage stage;

    private TextField subjectField;
    private TextField issuerField;
    private TextField dateField;
    private TextField fingerprintField;

    /**
     * Relies on buildLayout having created the text fields, which the constructor ensures.
     */
    public void fillFields(final String subjectCN, final String issuer, final String fingerprint)
    {
        subjectField.setText(subjectCN);
        issuerField.setText(issuer);

        // the signing date is optional
        final String signDate = dataSource.getString(29);
        // With no date, the date field keeps its earlier text, which is empty on a fresh pane.
        if (signDate != null) {
            final StringBuilder formatter = new StringBuilder(signDate);
            formatter.delete(0, "D:".length());
            // the fields after the year may be left out: the month and day are then 01, the time 00
            if (formatter.length() < "yyyyMMddHHmmss".length()) {
                // A value holding only a year, length 4, gets '0101000000', which is month 01, day
                // 01 and 00:00:00.
                formatter.append("00000101000000", formatter.length(), "yyyyMMddHHmmss".length());
            }
            // Traced with placeholders, 'D:yyyyMMddHHmmssZ' becomes 'yyyy/MM/dd HH:mm:ss Z'. Each
            // insert offset counts the separators already added, and anything after the seconds is
            // kept, only spaced off.
            formatter.insert("yyyy".length(), '/');
            formatter.insert("yyyy/MM".length(), '/');
            formatter.insert("yyyy/MM/dd".length(), ' ');
            formatter.insert("yyyy/MM/dd HH".length(), ':');
            formatter.insert("yyyy/MM/dd HH:mm".length(), ':');
            formatter.insert("yyyy/MM/dd HH:mm:ss".length(), ' ');
            dateField.setText(formatter.toString());
        }

        fingerprintField.setText(fingerprint);
    }

    public CertificatePane(final Stage stage, final RawObjectReader dataSource)
    {
        this.stage = stage;
        this.dataSource = dataSource;
        buildLayout();
    }

    private void buildLayout()
    {
        final Label signatureLabel = new Label();
        final Label subjectLabel = new Label();
        final Label issuerLabel = new Label();
        final Label dateLabel = new Label();
        final Button showCertificateBtn = new Button();
        final Button close = new Button();

        fingerprintField = new TextField();
        subjectField = new TextField();
        issuerField = new TextField();
        dateField = new TextField();

        signatureLabel.setText(strings[4]);
        subjectLabel.setText(strings[6]);
        issuerLabel.setText(strings[3]);
        dateLabel.setText(strings[5]);
        close.setText(strings[2]);
        showCertificateBtn.setText(strings[1]);

        fingerprintField.setEditable(false);
        issuerField.setEditable(false);
        dateField.setEditable(false);
        subjectField.setEditable(false);

        issuerField.setPrefWidth(400);

        // We can only show the certificate if the certificate is present in the PDF's embedded stream.
        final byte[] certificate = dataSource.getBytes(322257476);

        // The show handler is attached only when the source had certificate bytes at build time;
        // otherwise the button is disabled.
        if (certificate == null) {
            showCertificateBtn.setDisable(true);
        } else {
            showCertificateBtn.setOnAction(new ShowCertificateHandler(this));
        }

        close.setOnAction(new CloseHandler(this));

        final VBox labels = new VBox(20);
        labels.getChildren().addAll(subjectLabel, issuerLabel, dateLabel, signatureLabel);

        final VBox fields = new VBox(8);
        fields.getChildren().addAll(subjectField, issuerField, dateField, fingerprintField);
        fields.setPadding(new Insets(3, 0, 3, 0));

        final HBox signature = new HBox();
        // signatureLabel and fingerprintField were already added to labels and fields. A JavaFX
        // node has a single parent, so adding them here moves them into this row.
        signature.getChildren().addAll(signatureLabel, fingerprintField);
        fingerprintField.setAlignment(Pos.BOTTOM_CENTER);
        signature.setAlignment(Pos.BOTTOM_CENTER);
        signature.setPadding(new Insets(0, 0, 3, 0));

        final StackPane buttons = new StackPane();
        // Both buttons share one StackPane cell and are kept apart by aligning show to the top
        // right and close to the bottom right.
        buttons.getChildren().addAll(showCertificateBtn, close);
        StackPane.setAlignment(close, Pos.BOTTOM_RIGHT);
        StackPane.setAlignment(showCertificateBtn, Pos.TOP_RIGHT);

        final HBox root = new HBox(3);
        root.getChildren().addAll(labels, fields, signature, buttons);

        getChildren().add(root);
    }

    private void showCertificate()
    {
        // The dialog stage is created before parsing, but show is the last call in the try, so a
        // failure at any earlier step leaves the dialog unshown.
        final Stage dialog = new Stage();
        final CertificateDialog certificateDialog = new CertificateDialog(dialog);

        try
        {
            // Any exception from here on lands in the catch, including a null array passed to
            // ByteArrayInputStream, a parse error or an unknown algorithm name. The catch logs
            // only the message, and only when debug logging is on.
            final byte[] certificate = dataSource.getBytes(322257476);

            final InputStream bais = new ByteArrayInputStream(certificate);
            final CertificateFactory cf = CertificateFactory.getInstance(strings[10]);
            final X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
            bais.close();

            final DateFormat sdf = new SimpleDateFormat(strings[9]);
            final Date notBefore = cert.getNotBefore();
            final Date notAfter = cert.getNotAfter();

            final String publicKey = toHexString(cert.getPublicKey().getEncoded());
            final String encoded = toHexString(cert.getEncoded());
            // Both digests are taken over the raw bytes from the data source, not over
            // cert.getEncoded(), with the algorithm names taken from the table.
            final String primaryDigest = toHexString(digest(certificate, strings[8]));
            final String secondaryDigest = toHexString(digest(certificate, strings[7]));

            String publicKeyCryptoSystem = cert.getPublicKey().toString();
            final int idx = publicKeyCryptoSystem.indexOf('\n');

            // use only the first line of publicKeyCS as it is
            // otherwise far too large to display
            if (idx != -1) {
                publicKeyCryptoSystem = publicKeyCryptoSystem.substring(0, idx);
            }

            certificateDialog.show(
                    dataSource.getString(506543413),
                    cert.getVersion(),
                    cert.getSigAlgName(),
                    cert.getSubjectX500Principal().toString(),
                    cert.getIssuerX500Principal().toString(),
                    cert.getSerialNumber(),
                    sdf.format(notBefore),
                    sdf.format(notAfter),
                    publicKeyCryptoSystem,
                    publicKey,
                    encoded,
                    primaryDigest,
                    secondaryDigest
            );
        } catch (final Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(strings[11] + e.getMessage());
            }
        }
    }

    private static byte[] digest(final byte[] bytes, final String digestAlgorithm) throws NoSuchAlgorithmException
    {
        // An unknown algorithm name throws NoSuchAlgorithmException here, which propagates to
        // showCertificate's catch.
        final MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
        md.update(bytes);

        return md.digest();
    }

    private static String toHexString(final byte[] value)
    {
        final StringBuilder sb = new StringBuilder();

        // Integer.toHexString sign-extends a negative byte to eight digits, so -1 gives
        // 'ffffffff'. When the text starts with the table entry, the two digits from index 6 on
        // are kept. A value below 16, such as 10, gives 'a' and is padded to '0a'. For example,
        // {10, -1} gives '0A FF ', trailing space included.
        for (final byte nextByte : value) {
            String hexPair = Integer.toHexString(nextByte);

            if (hexPair.startsWith(strings[0])) {
                hexPair = hexPair.substring(6, hexPair.length());
            } else if (hexPair.length() == 1) {
                hexPair = '0' + hexPair;
            }

            sb.append(hexPair.toUpperCase()).append(' ');
        }

        return sb.toString();
    }

    /**
     * Gives the show handler, a separate class, a way to call the private showCertificate.
     */
    static void displayCertificate(final CertificatePane pane)
    {
        pane.showCertificate();
    }

    static Stage getStage(final CertificatePane pane)
    {
        return pane.stage;
    }

    static final private String[] strings;

    static
    {
        strings = new String[12];

        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
    }

    // each character is xor-ed with a five-step repeating key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            final int key;

            switch (pos % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 2;
                    break;
            }

            chars[pos] = (char) (chars[pos] ^ key);
        }

        return new String(chars).intern();
    }
}

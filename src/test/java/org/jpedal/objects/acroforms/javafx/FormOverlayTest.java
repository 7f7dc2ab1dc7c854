/*
 * Tests how form fields and annotations are laid over a page in the JavaFX viewer:
 * JavaFxFormRenderer placing nodes for upright and quarter-turned pages, the viewer's form pane
 * scaling with zoom and following turned pages, note popups placed on turned pages, an
 * AnnotationPane showing its parent's author and date and being dragged or resized, and
 * CertificatePane filled from a signature dictionary holding a generated certificate. Work on
 * nodes runs through Fx.call and Fx.run, and positions read from nodes are divided by the
 * decoder's scaling to get page units.
 */
package org.jpedal.objects.acroforms.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.FxViewerGui;
import org.jpedal.examples.viewer.gui.javafx.Fx;
import org.jpedal.objects.PageData;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.RawObjectReader;
import org.junit.jupiter.api.Test;

class FormOverlayTest {

    /** a 200 x 300 page with a widget at x 10..60, y 20..50 */
    private static PDDocument pageWithField() throws Exception {
        final PDDocument doc = new PDDocument();
        final PDPage page = new PDPage(new PDRectangle(200, 300));
        doc.addPage(page);
        final PDAnnotationWidget widget = new PDAnnotationWidget();
        widget.setRectangle(new PDRectangle(10, 20, 50, 30));
        // T holds the field name, which becomes the node's id below.
        widget.getCOSObject().setString(COSName.T, "name");
        page.getAnnotations().add(widget);
        return doc;
    }

    @Test
    void fieldsArePlacedOnThePaneAndTurnWithTheRotation() throws Exception {
        try (PDDocument doc = pageWithField()) {
            final JavaFxFormRenderer renderer = new JavaFxFormRenderer();
            renderer.openFile(doc, new PageData(doc));
            final Pane overlay = new Pane();
            // The pane must be set before displayPage, which places its nodes into it.
            renderer.setPane(overlay);

            final Region upright = Fx.call(() -> {
                // The factory returns a fresh Region for each field; the rotation is 0.
                renderer.displayPage(1, 0, field -> new Region());
                return (Region) overlay.getChildren().get(0);
            });
            assertEquals(1, overlay.getChildren().size());
            assertEquals("name", upright.getId());
            // Width 50 and height 30; x 10 is the left edge, and y 50 is the top edge 20 + 30,
            // counted upward as on the page.
            assertEquals(List.of(50.0, 30.0, 10.0, 50.0),
                    List.of(upright.getPrefWidth(), upright.getPrefHeight(), upright.getTranslateX(), upright.getTranslateY()));

            // turned a quarter: the 200 wide page is 200 high, the field 30 wide and 50 high
            final Region turned = Fx.call(() -> {
                renderer.displayPage(1, 90, field -> new Region());
                return (Region) overlay.getChildren().get(0);
            });
            assertEquals(1, overlay.getChildren().size());
            // At 90 degrees width and height swap to 30 and 50; x 20 is the field's lower y, and y
            // 190 is the page width minus its left x, 200 - 10.
            assertEquals(List.of(30.0, 50.0, 20.0, 190.0),
                    List.of(turned.getPrefWidth(), turned.getPrefHeight(), turned.getTranslateX(), turned.getTranslateY()));
        }
    }

    @Test
    void theViewerScalesTheFieldsWithThePageWhenZoomed() throws Exception {
        final java.io.File file = java.io.File.createTempFile("fields", ".pdf");
        file.deleteOnExit();
        try (PDDocument doc = pageWithField()) {
            // Saved to a temp file because Fx.viewer opens a file.
            doc.save(file);
        }
        final org.jpedal.examples.viewer.gui.FxViewerGui gui = org.jpedal.examples.viewer.gui.javafx.Fx.viewer(file);
        assertEquals(1, gui.getFormPane().getChildren().size());
        // After command 10, the loop waits up to 50 times 100 ms for the scaling to pass 1.24,
        // then pauses again and settles so the form pane's transform has caught up.
        Fx.run(() -> gui.getCommands().executeCommand(10, null));
        for (int i = 0; i < 50 && gui.getDecoder().getScaling() < 1.24f; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        Fx.settle();
        final javafx.scene.transform.Scale scale = (javafx.scene.transform.Scale) gui.getFormPane().getTransforms().get(0);
        // The form pane's Scale is the scaling in x and its negative in y, flipping the page's
        // upward y onto the screen's downward y.
        assertEquals(gui.getDecoder().getScaling(), scale.getX(), 1e-6);
        assertEquals(-gui.getDecoder().getScaling(), scale.getY(), 1e-6);
        assertTrue(gui.getDecoder().getScaling() > 1.2f);
    }

    /** the viewer on the test PDF, whose first page (crop box 10 10 180 80, field 100 20 80 20) is turned */
    private static FxViewerGui viewer(final int rotation) throws Exception {
        final java.io.File file = java.io.File.createTempFile("turned", ".pdf");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), TestPdfs.make(rotation, null));
        return Fx.viewer(file);
    }

    @Test
    void aFieldOnATurnedPageIsOverlaidOnItsPlace() throws Exception {
        // turn, then the field's rectangle turned with the page, from the top left of the page as shown
        for (final int[] turned : new int[][]{{90, 10, 90, 20, 80}, {180, 10, 10, 80, 20}, {270, 50, 10, 20, 80}}) {
            final FxViewerGui gui = viewer(turned[0]);
            final Bounds box = Fx.call(() -> {
                final Pane pane = gui.getFormPane();
                // Layout first, so the region's layout bounds are set before they are read.
                pane.layout();
                final Region region = (Region) pane.getChildren().get(0);
                // Mapped through the region and then the pane, whose transforms include the
                // scaling, so the box comes out in viewer pixels.
                return pane.localToParent(region.localToParent(region.getLayoutBounds()));
            });
            final double scaling = gui.getDecoder().getScaling();
            // Dividing by the scaling and rounding gives page units.
            assertEquals(List.of(turned[1], turned[2], turned[3], turned[4]), List.of((int) Math.round(box.getMinX() / scaling),
                    (int) Math.round(box.getMinY() / scaling), (int) Math.round(box.getWidth() / scaling), (int) Math.round(box.getHeight() / scaling)));
        }
    }

    @Test
    void aFieldWithAnAppearanceStreamHasItsOwnNameAsItsId() throws Exception {
        // At rotation 0 the field of the test PDF gets its own name as its id.
        assertEquals("name", viewer(0).getFormPane().getChildren().get(0).getId());
    }

    /** a click on a note opens its popup over the popup's place on the page as turned */
    @Test
    void aNotesPopupOnATurnedPageOpensOverItsPlace(@org.junit.jupiter.api.io.TempDir final java.io.File dir) throws Exception {
        final FxViewerGui gui = Fx.viewer(TestPdfs.turned(dir));
        final List<List<Long>> places = new java.util.ArrayList<>();
        // Visits four pages in turn, recording where each page's note popup opens.
        for (int page = 1; page <= 4; page++) {
            if (page > 1) {
                // Every page after the first is reached with FORWARDPAGE, and Fx.settle waits for
                // it to show.
                Fx.press(gui, org.jpedal.examples.viewer.Commands.FORWARDPAGE);
            }
            Fx.settle();
            places.add(Fx.call(() -> {
                final Node note = gui.getFormPane().getChildren().get(0);
                // A click on the first node of the form pane, the note, opens its popup.
                Event.fireEvent(note, mouse(MouseEvent.MOUSE_CLICKED, 0, 0, false));
                // The popup is the fourth child of the form pane's parent, and its first child's
                // layout position, divided by the scaling, gives page units.
                final Node popup = ((Pane) gui.getFormPane().getParent()).getChildren().get(3);
                final Node shown = ((Pane) popup).getChildren().get(0);
                final double scaling = gui.getDecoder().getScaling();
                return List.of(Math.round(shown.getLayoutX() / scaling), Math.round(shown.getLayoutY() / scaling));
            }));
        }
        // One x, y pair per page, in page order.
        assertEquals(List.of(List.of(220L, 190L), List.of(40L, 220L), List.of(30L, 40L), List.of(190L, 30L)), places);
    }

    private static MouseEvent mouse(final javafx.event.EventType<MouseEvent> type, final double x, final double y, final boolean shift) {
        // Only the button, the shift flag and the primary button down are set; every other
        // modifier is off and there is no pick result.
        return new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, shift, false, false, false, true, false, false,
                false, false, false, null);
    }

    @Test
    void annotationPopupShowsItsParentAndIsDraggedAndResized() throws Exception {
        final COSDictionary text = new COSDictionary();
        text.setString(COSName.T, "Ann");
        text.setString(COSName.CONTENTS, "Hello");
        // Shown as day/month/year: 02/01/2024 03:04:05.
        text.setString(COSName.M, "D:20240102030405+01'00'");
        final COSArray red = new COSArray();
        red.add(new COSFloat(1));
        red.add(new COSFloat(0));
        red.add(new COSFloat(0));
        // The color array 1 0 0 is red.
        text.setItem(COSName.C, red);
        final COSDictionary popup = new COSDictionary();
        // The popup holds only a Parent entry, so author and date come from the parent text
        // annotation.
        popup.setItem(COSName.PARENT, text);

        final AnnotationPane pane = Fx.call(() -> new AnnotationPane(new FormField(popup, 1), 300));
        final VBox box = AnnotationPane.getContainer(pane);
        assertEquals("Ann", ((Label) box.getChildren().get(1)).getText());
        assertEquals("02/01/2024 03:04:05", ((Label) box.getChildren().get(2)).getText());
        // A date with only a year and month gets day 01 and time 00:00:00.
        text.setString(COSName.M, "D:202401");
        assertEquals("01/01/2024 00:00:00",
                ((Label) AnnotationPane.getContainer(Fx.call(() -> new AnnotationPane(new FormField(popup, 1), 300))).getChildren().get(2)).getText());

        final Node handle = box.getChildren().get(0);
        Fx.run(() -> {
            // Pressing at (5, 5) and dragging to (35, 45) moves the pane by 30 and 40.
            Event.fireEvent(handle, mouse(MouseEvent.MOUSE_PRESSED, 5, 5, false));
            Event.fireEvent(handle, mouse(MouseEvent.MOUSE_DRAGGED, 35, 45, false));
            // A shift drag, 10 further right, resizes instead, so the position stays at 30, 40
            // while the width changes.
            Event.fireEvent(handle, mouse(MouseEvent.MOUSE_DRAGGED, 45, 45, true));
        });
        assertEquals(List.of(30.0, 40.0, 210.0), List.of(pane.getLayoutX(), pane.getLayoutY(), box.getPrefWidth()));
    }

    private static byte[] certificate() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key, self-signed since subject and issuer share one name, valid from the
        // epoch for 365 days of 86400000 ms.
        generator.initialize(1024);
        final KeyPair keys = generator.generateKeyPair();
        final X500Name name = new X500Name("CN=Signer");
        return new JcaX509v3CertificateBuilder(name, BigInteger.TEN, new Date(0), new Date(86400000L * 365), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
    }

    @Test
    void eachCertificatePaneKeepsItsOwnFieldsAndTheBlankCertificateTypeOpensNoDialog() throws Exception {
        final COSDictionary signature = new COSDictionary();
        // The Cert entry carries the certificate's encoded bytes as a string.
        signature.setItem(COSName.getPDFName("Cert"), new COSString(certificate()));
        signature.setString(COSName.M, "D:20240102030405+01'00'");
        final RawObjectReader data = new RawObjectReader(signature);

        final Object[] panes = Fx.call(() -> {
            final Stage stage = new Stage();
            // Two panes share one stage and one data object, yet each keeps its own field texts.
            final CertificatePane first = new CertificatePane(stage, data), second = new CertificatePane(stage, data);
            first.fillFields("CN=First", "CN=Issuer", "AB CD");
            second.fillFields("CN=Second", "CN=Issuer", "EF 01");
            return new Object[]{first, second, stage};
        });
        // The signing date is shown as year/month/day, the time and the offset.
        assertEquals(List.of("CN=First", "CN=Issuer", "2024/01/02 03:04:05 +01'00'", "AB CD"), texts((CertificatePane) panes[0]));
        assertEquals("CN=Second", texts((CertificatePane) panes[1]).get(0));
        signature.setString(COSName.M, "D:2024");
        final CertificatePane yearOnly = Fx.call(() -> new CertificatePane(new Stage(), data));
        Fx.run(() -> yearOnly.fillFields("CN=Fourth", "CN=Issuer", "45"));
        // A year-only date gets month and day 01 and time 00:00:00, with the offset left empty
        // after the space.
        assertEquals("2024/01/01 00:00:00 ", texts(yearOnly).get(2));
        // the signing date is optional
        signature.removeItem(COSName.M);
        final CertificatePane undated = Fx.call(() -> new CertificatePane(new Stage(), data));
        Fx.run(() -> undated.fillFields("CN=Third", "CN=Issuer", "23"));
        // With no M entry the date field stays empty.
        assertEquals(List.of("CN=Third", "CN=Issuer", "", "23"), texts(undated));

        final HBox root = (HBox) ((CertificatePane) panes[0]).getChildren().get(0);
        // The root's fourth child holds the buttons: show first, close second.
        final Pane buttons = (Pane) root.getChildren().get(3);
        final Button show = (Button) buttons.getChildren().get(0), close = (Button) buttons.getChildren().get(1);
        assertTrue(!show.isDisabled());
        final int windows = Fx.call(() -> {
            final Stage stage = (Stage) panes[2];
            // The stage is shown so the window count includes it, and closing leaves no window
            // open.
            stage.show();
            final int before = Window.getWindows().size();
            // the certificate type's name is blank, so no parser is found and the dialog stays shut
            show.fire();
            assertEquals(before, Window.getWindows().size());
            close.fire();
            return Window.getWindows().size();
        });
        assertEquals(0, windows);
    }

    private static List<String> texts(final CertificatePane pane) {
        // The first three texts are the subject, issuer and date fields of the second child; the
        // fourth comes from the second node of the signature row.
        final HBox root = (HBox) pane.getChildren().get(0);
        final VBox fields = (VBox) root.getChildren().get(1);
        final HBox signature = (HBox) root.getChildren().get(2);
        return List.of(((TextField) fields.getChildren().get(0)).getText(), ((TextField) fields.getChildren().get(1)).getText(),
                ((TextField) fields.getChildren().get(2)).getText(), ((TextField) signature.getChildren().get(1)).getText());
    }
}

/*
 * Builds PDFs with PDFBox for rendering, form, rotation and encryption tests, and checks the
 * images rendered from them. make, page and turned produce documents, and axialShading gives a
 * shading to place in page resources. assertGradient and inkIn read pixels from a BufferedImage.
 * Only turned writes to disk; the other documents are returned as byte arrays.
 */
package org.jpedal;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.common.function.PDFunctionType2;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShadingType2;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Assertions;

/** small PDFs for the tests: page 1 is 200x100 with crop box 10 10 190 90, a red square at 20 20 60 60, and a text field "name" = "Ann"; page 2 is 100x100 */
public final class TestPdfs {

    /**
     * The rotation applies to page 1 only; a null userPassword leaves the file unencrypted.
     */
    public static byte[] make(final int rotation, final String userPassword) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            final PDPage page = new PDPage(new PDRectangle(200, 100));
            // PDRectangle takes x, y, width and height, so the crop box runs from 10,10 to 190,90.
            page.setCropBox(new PDRectangle(10, 10, 180, 80));
            page.setRotation(rotation);
            doc.addPage(page);
            doc.addPage(new PDPage(new PDRectangle(100, 100)));
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.setNonStrokingColor(Color.RED);
                cs.addRect(20, 20, 60, 60);
                cs.fill();
            }
            final PDAcroForm form = new PDAcroForm(doc);
            // The font name Helv in the default resources must match the name in the default
            // appearance, because the later setValue builds the field's appearance from them.
            final PDResources dr = new PDResources();
            dr.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(dr);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            doc.getDocumentCatalog().setAcroForm(form);
            final PDTextField field = new PDTextField(form);
            field.setPartialName("name");
            form.getFields().add(field);
            // A new PDTextField has a single widget, which shares the field's dictionary.
            final PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(100, 20, 80, 20));
            widget.setPage(page);
            // setPage only records the page in the widget; adding the widget to the page's
            // annotations is what puts it on the page.
            page.getAnnotations().add(widget);
            // Set last, after the widget has its rectangle and page, so the generated appearance
            // fits the 80 x 20 box.
            field.setValue("Ann");
            if (userPassword != null) {
                final AccessPermission none = new AccessPermission();
                // The owner password and permissions are fixed; only content extraction is
                // withheld.
                none.setCanExtractContent(false);
                final StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, none);
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static COSArray arr(final float... values) {
        final COSArray array = new COSArray();
        // The values are stored as float entries, in order.
        array.setFloatArray(values);
        return array;
    }

    /** an axial shading from red at x 0 to blue at x 100 */
    public static PDShadingType2 axialShading() {
        final COSDictionary fn = new COSDictionary();
        // A type 2 function interpolates from C0 at t 0 to C1 at t 1 with exponent N 1. For
        // example, t 0.5 gives 0.5 0 0.5, half red and half blue.
        fn.setInt(COSName.FUNCTION_TYPE, 2);
        fn.setItem(COSName.DOMAIN, arr(0, 1));
        fn.setItem(COSName.C0, arr(1, 0, 0));
        fn.setItem(COSName.C1, arr(0, 0, 1));
        fn.setInt(COSName.N, 1);
        final PDShadingType2 shading = new PDShadingType2(new COSDictionary());
        shading.setShadingType(2);
        shading.setColorSpace(PDDeviceRGB.INSTANCE);
        // The axis runs from x 0 to x 100 along y 0, so t follows x across a 100-wide page.
        shading.setCoords(arr(0, 0, 100, 0));
        shading.setFunction(new PDFunctionType2(fn));
        return shading;
    }

    /** the axialShading's colours on a 100-wide page: red at the left edge, blue at the right */
    public static void assertGradient(final BufferedImage img, final int y) {
        // getRGB packs ARGB, so bits 16 to 23 are red and bits 0 to 7 are blue. The delta of 8
        // allows for rounding in rendering, and column 99 is the last one on a 100-wide image.
        Assertions.assertEquals(0xff, (img.getRGB(0, y) >> 16) & 0xff, 8);
        Assertions.assertEquals(0, img.getRGB(0, y) & 0xff, 8);
        Assertions.assertEquals(0, (img.getRGB(99, y) >> 16) & 0xff, 8);
        Assertions.assertEquals(0xff, img.getRGB(99, y) & 0xff, 8);
    }

    /** a 100x100 page drawn by the content stream with the resources */
    public static byte[] page(final PDResources resources, final String content) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            final PDPage page = new PDPage(new PDRectangle(100, 100));
            page.setResources(resources);
            // The content bytes become the page's only content stream, unfiltered.
            page.setContents(new PDStream(doc, new ByteArrayInputStream(content.getBytes())));
            doc.addPage(page);
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** four 400 x 300 pages turned 0, 90, 180 and 270, each with QUOKKA (Helvetica 24) at 40 230 and a note at 40 60 whose popup is at 220 40 150 x 70 */
    public static java.io.File turned(final java.io.File dir) throws IOException {
        final java.io.File file = new java.io.File(dir, "turned.pdf");
        try (PDDocument doc = new PDDocument()) {
            // One page per turn: 0, 90, 180 and 270.
            for (int rotation = 0; rotation < 360; rotation += 90) {
                final PDPage page = new PDPage(new PDRectangle(400, 300));
                page.setRotation(rotation);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(40, 230);
                    cs.showText("QUOKKA");
                    cs.endText();
                }
                final PDAnnotationText note = new PDAnnotationText();
                note.setRectangle(new PDRectangle(40, 60, 24, 24));
                note.setContents("note");
                final PDAnnotationPopup popup = new PDAnnotationPopup();
                popup.setRectangle(new PDRectangle(220, 40, 150, 70));
                // The popup points to its note and the note to its popup. Both go into the page's
                // annotations, so the popup is an annotation in its own right.
                popup.setParent(note);
                note.setPopup(popup);
                page.getAnnotations().add(note);
                page.getAnnotations().add(popup);
            }
            // Any existing turned.pdf in dir is overwritten.
            doc.save(file);
        }
        return file;
    }

    /** the dark pixels of the image inside the area, given in page units at the scaling */
    public static int inkIn(final BufferedImage image, final int[] area, final float scaling) {
        int ink = 0;
        for (int y = Math.round(area[1] * scaling); y < Math.round((area[1] + area[3]) * scaling); y++) {
            for (int x = Math.round(area[0] * scaling); x < Math.round((area[0] + area[2]) * scaling); x++) {
                // Only the low byte, blue, is tested, so pure red, whose blue is 0, counts as ink.
                // Pixels past the right or bottom edge are skipped.
                if (x < image.getWidth() && y < image.getHeight() && (image.getRGB(x, y) & 0xff) < 128) {
                    ink++;
                }
            }
        }
        return ink;
    }
}

/*
 * Exercises PdfDecoder through the calls its callers make: opening from a path, bytes, an input
 * stream or an array, reading the page count and boxes, decoding pages with forms, rendering into
 * a Graphics2D or a BufferedImage, handling a password, and closing. Test documents come from
 * TestPdfs.make, called with a rotation of 0 or 90 and a password or null, and from TestPdfs.page
 * for a single content stream. The last test compares pixels with PDFBox's own PDFRenderer output
 * for the same bytes.
 */
package org.jpedal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.FormData;
import org.jpedal.objects.PageData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDecoderTest {

    /** PageImageExporter's calls: open, flags, page sizes, render into a caller's Graphics2D, close */
    @Test
    void rendersPageIntoGraphics(@TempDir final Path dir) throws Exception {
        // The file is written to the temp folder so openPdfFile gets a real path.
        final Path pdf = Files.write(dir.resolve("doc.pdf"), TestPdfs.make(0, null));
        final PdfDecoder decoder = new PdfDecoder(false);
        decoder.openPdfFile(pdf.toString());
        assertTrue(decoder.isOpen() && decoder.isExtractionAllowed() && !decoder.isEncrypted());
        assertEquals(2, decoder.getPageCount());
        assertEquals(pdf.toString(), decoder.getFileInfo().getFileName());
        // 180 by 80 is the crop box (10 10 180 80, read in the next test), not the 200 by 100
        // media box.
        assertEquals(180, decoder.getPageData().getWidth(1));
        assertEquals(80, decoder.getPageData().getHeight(1));
        // An image the size of the crop box, so a scale of 1 fills it exactly.
        final BufferedImage img = new BufferedImage(180, 80, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = img.createGraphics();
        decoder.renderPage(1f, 1, g2, false);
        g2.dispose();
        // At (40, 40) the page shows opaque red.
        assertEquals(0xffff0000, img.getRGB(40, 40));
        assertEquals(0xffffffff, img.getRGB(5, 5)); // white, not the image graphics' black background
        decoder.flushObjectValues(true);
        decoder.closePdfFile();
        assertFalse(decoder.isOpen());
    }

    /** PdfDocumentWrapper's calls: bytes, pages, forms, boxes with rotation, close */
    @Test
    void readsPagesFormsAndBoxes() throws Exception {
        // Typed as CommandContext, so only the methods that type exposes are used here.
        final CommandContext decoder = new PdfDecoder(false);
        // Rotation 90 and no password.
        decoder.openBytes(TestPdfs.make(90, null));
        assertEquals(2, decoder.getPageCount());
        // hasFormsOnPage answers for the page decoded last: page 1 carries the field and page 2
        // does not.
        decoder.decodePage(1);
        assertTrue(decoder.hasFormsOnPage());
        decoder.decodePage(2);
        assertFalse(decoder.hasFormsOnPage());
        final FormData form = decoder.getFormData();
        // Field names come from a static call, while values and text come from this form instance.
        assertArrayEquals(new String[]{"name"}, FormData.getFieldNames());
        assertArrayEquals(new String[]{"Ann"}, form.getFieldValues());
        assertEquals("Ann", form.getText());
        // a document without fields opened next: the form keeps its own names beside its values
        new FormData(new org.apache.pdfbox.pdmodel.PDDocument());
        assertArrayEquals(new String[]{"name"}, form.getNames());
        final PageData data = decoder.getPageData();
        // Order: media box x, y, width, height, then crop box x, y, width, height, then the
        // rotation of 90 passed to make.
        assertArrayEquals(new float[]{0, 0, 200, 100, 10, 10, 180, 80, 90}, new float[]{data.getMediaBoxX(1), data.getMediaBoxY(1),
                data.getMediaBoxWidth(1), data.getMediaBoxHeight(1), data.getCropBoxX(1), data.getCropBoxY(1),
                data.getCropBoxWidth(1), data.getCropBoxHeight(1), data.getRotation(1)});
        // The document has 2 pages, so asking for page 3 throws.
        assertThrows(PdfException.class, () -> decoder.decodePage(3));
        decoder.flush(true);
        decoder.close();
        assertFalse(decoder.isOpen());
    }

    @Test
    void encryptedFileNeedsItsPassword(@TempDir final Path dir) throws Exception {
        final Path pdf = Files.write(dir.resolve("locked.pdf"), TestPdfs.make(0, "secret"));
        final CommandContext decoder = new PdfDecoder(false);
        // Both a wrong password and no password throw, and the decoder stays closed after each.
        assertThrows(PdfException.class, () -> decoder.openFileWithPassword(pdf.toString(), "wrong"));
        assertThrows(PdfException.class, () -> decoder.openFile(pdf.toString()));
        assertFalse(decoder.isOpen());
        decoder.openFileWithPassword(pdf.toString(), "secret");
        assertTrue(decoder.isEncrypted() && decoder.isPasswordSupplied());
        // Even with the right password supplied, isOpenable reports false for this file.
        assertFalse(decoder.isOpenable());
        decoder.close();
    }

    /** AbstractImageReader's calls: from a stream, page as image (rotated page comes out turned) */
    @Test
    void readsPageImageFromStream() throws Exception {
        final PdfDecoder decoder = new PdfDecoder(false);
        decoder.setDisplayView(36, 1.0f);
        decoder.setDisplayFlag(false);
        decoder.openPdfFileFromInputStream(new ByteArrayInputStream(TestPdfs.make(90, null)), false);
        decoder.flushObjectValues(true);
        final BufferedImage img = decoder.getPageImage(1);
        // The page is turned 90 degrees, so the 180 by 80 crop box comes out 80 wide and 180 high.
        assertEquals(80, img.getWidth());
        assertEquals(180, img.getHeight());
        decoder.closePdfFile();
    }

    /** d and sh go through DashOperator and ShadingOperator: dashes and gradient as PDFBox alone draws them, but a dash of 0.0005 becomes 0, so its line is not drawn */
    @Test
    void drawsDashesAndShadingThroughOperators() throws Exception {
        final PDResources resources = new PDResources();
        final String sh = resources.add(TestPdfs.axialShading()).getName();
        // Clips to 0 0 100 40 and paints the shading there, then strokes a 4-wide line dashed [6
        // 4], then a second line whose dash array is [0.0005].
        final byte[] pdf = TestPdfs.page(resources,
                "q 0 0 100 40 re W n /" + sh + " sh Q 4 w [6 4] 0 d 0 80 m 100 80 l S [0.0005] 0 d 0 60 m 100 60 l S");
        final PdfDecoder decoder = new PdfDecoder(false);
        decoder.openPdfArray(pdf);
        final BufferedImage img = decoder.getPageImage(1);
        final BufferedImage plain = new PDFRenderer(Loader.loadPDF(pdf)).renderImage(0);
        // Rows 20 and 80 must match PDFBox's own rendering across the first 100 pixels.
        for (int x = 0; x < 100; x++) {
            assertEquals(plain.getRGB(x, 20), img.getRGB(x, 20));
            assertEquals(plain.getRGB(x, 80), img.getRGB(x, 80));
        }
        // x 3 lies in the first 6-unit dash and is black; x 8 lies in the following 4-unit gap and
        // is white.
        assertEquals(0xff000000, img.getRGB(3, 20));
        assertEquals(0xffffffff, img.getRGB(8, 20));
        // Row 80 crosses the shaded strip.
        TestPdfs.assertGradient(img, 80);
        // Row 40 is the line dashed with 0.0005: it stays white here, while PDFBox draws something
        // there.
        assertEquals(0xffffffff, img.getRGB(50, 40));
        assertNotEquals(0xffffffff, plain.getRGB(50, 40));
    }
}

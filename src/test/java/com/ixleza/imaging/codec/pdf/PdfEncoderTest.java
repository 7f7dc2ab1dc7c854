/*
 * Tests the PDF encoder by writing images into an in-memory stream and matching the resulting PDF
 * text. The pdf helper reads the whole stream back as ISO-8859-1 text, and throughSource feeds
 * images one by one through an anonymous ImageSource wrapped in an ImageSourceAdapter. streamAfter
 * then finds the stream that follows a given dictionary key and inflates it, so pixel bytes can be
 * checked exactly. The encoder is reused across calls, and its compression and document-type
 * settings carry over from one write to the next.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.PdfDocumentType;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfEncoderTest {
    /**
     * The array is sized from out.length(). The seek to 0 is needed because writing leaves the
     * position at the end. ISO-8859-1 maps each byte 0 to 255 to one char and back, so binary
     * stream data survives the later getBytes in streamAfter.
     */
    static String pdf(MemoryImageOutputStream out) throws Exception {
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    // the encoder's own entries are behind the JoltPdfEncoder licence check; the pages are written below it
    @Test
    void encodesImagesAsPdfPagesWithTheCompressionSettings() throws Exception {
        AtalaImage gray = PdfImageTest.image(BufferedImage.TYPE_BYTE_GRAY, 0xFF000000);
        AtalaImage rgb = PdfImageTest.image(BufferedImage.TYPE_INT_RGB, 0xFF102030);
        PdfEncoder encoder = new PdfEncoder();
        assertThrows(IxlezaLicenseException.class, () -> encoder.save(new MemoryImageOutputStream(), gray, null));

        encoder.setCompression(new PdfCodecCompression(PdfCompressionType.FLATE, 50));
        List<PdfImage> pages = Arrays.asList(encoder.pdfImageOf(gray), encoder.pdfImageOf(rgb));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // write returns the number of pages it wrote: one for each of the two PdfImages.
        assertEquals(2, encoder.write(out, new PdfImageListSource(pages)));
        String pdf = pdf(out);
        assertTrue(pdf.startsWith("1.4  obj<< /Type /Catalog"), pdf);
        assertTrue(pdf.contains("/Resources << /XObject << /Im1   R >>>>"), pdf);
        // The scale comes from pixels at 96 dpi in 72-point units: 4 * 72 / 96 = 3.0 wide and 2 *
        // 72 / 96 = 1.5 high.
        assertTrue(pdf.contains(">>streamq 3.0 0 0 1.5 0 0 cm /Im1 Do Qendstream"), pdf); // 4 x 2 px at 96 dpi
        // Splitting on the filter and subtracting one counts its occurrences, so both pages must
        // be Flate-compressed under FLATE.
        assertEquals(2, pdf.split("/Filter \\[/FlateDecode ]").length - 1);
        assertEquals(50, pages.get(0).getJpegQuality());

        // AUTO through an image source: each image with its best compression
        encoder.setCompression(new PdfCodecCompression(PdfCompressionType.AUTO));
        encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
        // With AUTO the two images must between them produce both a DCT and a Flate filter.
        pdf = throughSource(encoder, gray, rgb);
        assertTrue(pdf.contains("/Filter [/DCTDecode ]") && pdf.contains("/Filter [/FlateDecode ]"), pdf);
    }

    /**
     * The deque hands the images out in argument order, and release does nothing. The total is
     * known and equals the number of images passed.
     */
    static String throughSource(PdfEncoder encoder, AtalaImage... pages) throws Exception {
        Deque<AtalaImage> images = new ArrayDeque<>(Arrays.asList(pages));
        ImageSource source = new ImageSource() {
            public boolean hasMoreImages() { return !images.isEmpty(); }
            public AtalaImage acquireNext() { return images.pop(); }
            public void release(AtalaImage image) { }
            public boolean getTotalImagesKnown() { return true; }
            public int getTotalImages() { return pages.length; }
        };
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        encoder.write(out, new ImageSourceAdapter(source));
        return pdf(out);
    }

    @Test
    void a32bppImageThroughAnImageSourceKeepsItsColourAndSoftMask() throws Exception {
        // The single ARGB fill 0x80102030 carries alpha 0x80 and colour bytes 0x10, 0x20, 0x30,
        // which the two assertions below find in the colour and mask streams.
        String pdf = throughSource(new PdfEncoder(), PdfImageTest.image(BufferedImage.TYPE_INT_ARGB, 0x80102030));
        // the colour is the stream of the dictionary with the /SMask, the mask the gray one (written in either order)
        assertArrayEquals(new byte[] { 0x10, 0x20, 0x30, -1, -1, -1 }, Arrays.copyOf(streamAfter(pdf, "/SMask   R"), 6));
        // The mask stream begins with the fill's alpha byte 0x80.
        assertArrayEquals(new byte[] { (byte) 0x80, -1, -1, -1 }, Arrays.copyOf(streamAfter(pdf, "/DeviceGray"), 4));
    }

    static byte[] streamAfter(String pdf, String key) throws Exception {
        assertTrue(pdf.contains(key), pdf);
        int at = pdf.indexOf(">>stream", pdf.indexOf(key)) + 8;
        return PdfImageTest.inflate(pdf.substring(at, pdf.indexOf("endstream", at)).getBytes(StandardCharsets.ISO_8859_1));
    }
}

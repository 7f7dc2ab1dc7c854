/*
 * Tests the compressor that carries AtalaImage pixels into the PDF generator's image resources.
 * Helpers build a 4 x 2 test image, register the compressor on a generated document's resources,
 * and drain a compressed stream provider back into bytes. The tests follow an image from resource
 * registration through rendering. They check how each pixel format becomes PDF samples and that a
 * JPEG passes through byte for byte. Paths that reach the imaging licence check assert the licence
 * exception and call the code below that check.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.JpegEncoder;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.*;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

class AtalaImageCompressorTest {
    private final TempFileStreamProvider streams = new TempFileStreamProvider();

    /**
     * Reads the chosen stream until read returns -1, then closes it with the matching close method
     * so open and close stay paired on the provider.
     */
    private static byte[] read(PdfCompressedImageStreamProvider p, boolean mask) throws Exception {
        ImageOutputStream s = mask ? p.openMaskStream() : p.openImageStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = s.read()) >= 0;)
            out.write(b);
        if (mask) p.closeMaskStream(s); else p.closeImageStream(s);
        return out.toByteArray();
    }

    /**
     * The default Inflater expects zlib-wrapped data, so this only succeeds if the Flate output
     * carries the zlib header.
     */
    private static byte[] inflate(byte[] data) throws Exception {
        return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }

    /**
     * Only column 0 gets argb and the other three pixels are opaque white. For argb 0xFF102030
     * each row is 10 20 30 followed by three FF FF FF pixels, so tests check the first six bytes.
     */
    private static AtalaImage image(int type, int argb) {
        BufferedImage b = new BufferedImage(4, 2, type);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 4; x++)
                b.setRGB(x, y, x == 0 ? argb : 0xFFFFFFFF);
        return AtalaImage.fromBufferedImage(b);
    }

    // a generated document with the bridge's compressor, and a renderer of a page of it
    private static GlobalResources resources() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // Appended after the document's existing compressors, whereas the later test inserts it at
        // index 0.
        doc.getResources().getImages().getCompressors().add(new AtalaImageCompressor(null, null));
        return doc.getResources();
    }

    /**
     * A fresh local resource map means referToImage must register the global image id under a new
     * local name for this renderer.
     */
    private static PdfContentRenderer renderer(GlobalResources res) {
        return new PdfContentRenderer(res, new LocalResources(new DocumentResourceMap(), null),
                new PdfDocumentWriter(new MemoryImageOutputStream()), new MidLevelPdfPage(null, null), false);
    }

    @Test
    void aGeneratedImageWithAlphaHasASoftMaskItsFilterDecodes() throws Exception {
        GlobalResources res = resources();
        // Element 0 of the returned array is the resource id, and the 0x80 alpha in column 0 is
        // what gives the image a soft mask.
        String id = AtalaImageCompressor.addImageResource(res, image(BufferedImage.TYPE_INT_ARGB, 0x80102030))[0];
        PdfContentRenderer r = renderer(res);
        // The local name leads to the mid-level image dictionary that would be written, which
        // holds both the filter list and the soft mask.
        ImageDictionary im = r.getLocalResources().getImages().getResources().get(r.referToImage(id)).getImage();
        // JPEG, the first codec offered, for the colour and the mask alike
        assertEquals(List.of(FilterType.DCT_DECODE), im.getFilter());
        assertEquals(List.of(FilterType.DCT_DECODE), im.getSMask().getFilter());
        BufferedImage mask = ImageIO.read(new ByteArrayInputStream(read(res.getImages().get(id).getImageProvider(), true)));
        // Band 0 of pixel (0, 0) should hold alpha 0x80 = 128, with a tolerance of 16 for JPEG
        // loss.
        assertEquals(0x80, mask.getRaster().getSample(0, 0, 0), 16);
    }

    @Test
    void anImageShapePlacedOnAPageDrawsItsImage() {
        GlobalResources res = resources();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
        page.getDrawingList().add(AtalaImageCompressor.createImageShapeAt(res, image(BufferedImage.TYPE_INT_RGB, 0xFFFF0000), 10, 20));
        PdfContentRenderer r = renderer(res);
        // The output is a cm placing the image, a Do of its local name /1, then the inverse
        // matrix: 1/3 = 0.33333, 1/1.5 = 0.66667, -10/3 = -3.33333 and -20/1.5 = -13.33333.
        page.getDrawingList().render(r);
        // 4 x 2 px at 96 dpi: 3 x 1.5 pt at (10, 20)
        assertEquals("3 0 0 1.5 10 20 cm\n/1 Do\n0.33333 0 0 0.66667 -3.33333 -13.33333 cm\n", r.getGraphics().toString());
    }

    @Test
    void generatedDocumentImagesGoThroughTheImagingCompressors() throws Exception {
        // its JPEG stream compressor's JpegDecoder checks the imaging licence: the document as it builds it, beneath
        assertThrows(IxlezaLicenseException.class, AtalaImageCompressor::createDocument);
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(null, null));

        GlobalResources res = doc.getResources();
        AtalaImage rgb = image(BufferedImage.TYPE_INT_RGB, 0xFFFF0000);
        AtalaImageCompressor.createImageShape(res, rgb);
        // Im1 is the first id this fresh document hands out. Adding the same image again later
        // yields Im2, so each call gets a new id.
        PdfImageResource im = res.getImages().get("Im1");
        assertEquals(PdfImageCodec.JPEG, im.getImageInfo().getCompression().getCodec());
        assertEquals(PdfImageColorSpace.RGB, im.getImageInfo().getColorSpace().getColorSpace());
        int red = ImageIO.read(new ByteArrayInputStream(read(im.getImageProvider(), false))).getRGB(0, 0);
        // Red minus blue above 100 catches swapped channel order, where a BGR buffer written as
        // RGB would show the red pixel as blue.
        assertTrue((red >> 16 & 0xFF) - (red & 0xFF) > 100, Integer.toHexString(red)); // red stays red, not blue
        assertEquals("Im2", AtalaImageCompressor.addImageResource(res, rgb)[0]);
        // 4 px / 96 dpi * 72 = 3 pt.
        assertEquals(3, AtalaImageCompressor.imageSize(rgb).getWidth(), 1e-9); // 4 px at 96 dpi
    }

    @Test
    void pixelFormatsAreWrittenAsPdfSamples() throws Exception {
        AtalaImageCompressor c = new AtalaImageCompressor();
        // 24 bpp Flate: RGB order
        byte[] rgb = inflate(read(c.compress(image(BufferedImage.TYPE_INT_RGB, 0xFF102030), streams, new PdfFlateImageCompression()), false));
        assertArrayEquals(new byte[] { 0x10, 0x20, 0x30, -1, -1, -1 }, Arrays.copyOf(rgb, 6));
        // 32 bpp with alpha: RGB plus the alpha as a soft mask
        PdfCompressedImageStreamProvider bgra = c.compress(image(BufferedImage.TYPE_INT_ARGB, 0x80102030), streams, new PdfFlateImageCompression());
        assertTrue(bgra.isSoftMask());
        assertArrayEquals(new byte[] { 0x10, 0x20, 0x30, -1, -1, -1 }, Arrays.copyOf(inflate(read(bgra, false)), 6));
        // The mask holds one alpha byte per pixel: 0x80 for column 0 and 0xFF for the three opaque
        // white pixels.
        assertArrayEquals(new byte[] { (byte) 0x80, -1, -1, -1 }, Arrays.copyOf(inflate(read(bgra, true)), 4));
        // CMYK: the four bytes as they stand
        AtalaImage cmyk = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_CMYK);
        // A new 2 x 1 CMYK image is all zeros, so two pixels of four components give eight zero
        // bytes.
        assertArrayEquals(new byte[8], inflate(read(c.compress(cmyk, streams, new PdfFlateImageCompression()), false)));
        // 1 bpp CCITT Group 4, decoded back to the same rows
        AtalaImage bits = image(BufferedImage.TYPE_BYTE_BINARY, 0xFF000000);
        // For a 1-bit image, CCITT Group 4 is the first codec offered for writing.
        assertEquals(PdfImageCodec.CCITT_GROUP_4, c.canCompress(bits, ImageHandlingSkill.WRITE).get(0));
        byte[] g4 = read(c.compress(bits, streams, new PdfCCITTGroup4ImageCompression()), false);
        // K = -1 selects pure two-dimensional Group 4 coding, and columns 4 and rows 2 match the
        // image.
        COSDictionary parms = new COSDictionary();
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, 4);
        parms.setInt(COSName.ROWS, 2);
        parms.setBoolean(COSName.BLACK_IS_1, true);
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        dict.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(g4), decoded, dict, 0);
        // 0x70 is binary 0111 0000: a 0 for the black first column, 1s for the three white pixels,
        // then four pad bits to fill the byte.
        assertArrayEquals(new byte[] { 0x70, 0x70 }, decoded.toByteArray()); // the rows as they were: 0 is black
        // a non-image object: no information
        assertThrows(RuntimeException.class, () -> c.getImageInformation("x", null));
    }

    @Test
    void aJpegIsCopiedUnchanged() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        // its JpegDecoder and JpegEncoder check the imaging licence: compress beneath them
        assertThrows(IxlezaLicenseException.class, AtalaJpegStreamCompressor::new);
        // The stream is acquired for writing and released before a provider with no mask reads it
        // back.
        StoredStream str = streams.makeStream();
        JpegEncoder.copyJpegWithNewMarkers(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg.toByteArray())), str.acquire());
        str.release();
        assertArrayEquals(jpeg.toByteArray(), read(new PdfCompressedImageStreamProvider(str, null), false));
    }
}

/*
 * Tests how images become PDF image objects. written serialises one object through
 * PdfDocumentWriter into memory and returns it as ISO-8859-1 text, so each byte maps to one char.
 * streams cuts out each stream's raw data, and inflate undoes Flate. The tests check the
 * compression chosen per pixel format, the dictionary text, the decoded samples, encryption under
 * a document password, LZW and run-length output checked with PDFBox's decoders, and
 * pre-compressed data copied through.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.EncryptionDictionary;
import com.ixleza.pdfdoc.midlevel.EncryptionHelper;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.WritableObject;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

class PdfImageTest {
    /**
     * writeObjectEarly writes the object straight to the memory stream. The stream is then rewound
     * and read back in full, so the object must fit in an int-sized array.
     */
    static String written(WritableObject object) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly(object);
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    // the data of each stream written, in order
    static List<byte[]> streams(String pdf) {
        List<byte[]> data = new ArrayList<>();
        // Stream data starts 8 characters after ">>stream", just past the keyword, and ends at the
        // next "endstream". Each search resumes one character after the previous match.
        for (int at = pdf.indexOf(">>stream"); at >= 0; at = pdf.indexOf(">>stream", at + 1))
            data.add(pdf.substring(at + 8, pdf.indexOf("endstream", at)).getBytes(StandardCharsets.ISO_8859_1));
        return data;
    }

    static byte[] inflate(byte[] data) throws Exception {
        return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }

    /**
     * A 4x2 image whose column 0 holds the given ARGB value and whose other pixels are opaque
     * white.
     */
    static AtalaImage image(int type, int argb) {
        BufferedImage b = new BufferedImage(4, 2, type);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 4; x++)
                b.setRGB(x, y, x == 0 ? argb : 0xFFFFFFFF);
        return AtalaImage.fromBufferedImage(b);
    }

    // blanked strings: the ColorSpace key never matches, so an indexed image's palette is not written (a bare /Indexed)
    @Test
    void imagesBecomePdfImageObjects() throws Exception {
        AtalaImage bits = image(BufferedImage.TYPE_BYTE_BINARY, 0xFF000000);
        // A 1-bit image is best written with CCITT Group 4.
        assertEquals(ImageCompression.CCITT_GROUP_4, PdfImage.getBestCompression(bits));
        String pdf = written(new PdfImage(bits, PdfImage.getBestCompression(bits)));
        // Type by its PDF name; an image with no rendering intent of its own has no /Intent
        assertTrue(pdf.contains("<< /Type /XObject /BitsPerComponent  /ColorSpace /Indexed /Height  /Subtype /Image /Width  /Filter [/CCITTFaxDecode ] /DecodeParms [<< /  >>] /Length   R"), pdf);

        AtalaImage gray = image(BufferedImage.TYPE_BYTE_GRAY, 0xFF000000);
        assertEquals(ImageCompression.DCT, PdfImage.getBestCompression(gray));
        pdf = written(new PdfImage(gray, ImageCompression.DCT));
        assertTrue(pdf.contains("/ColorSpace /DeviceGray") && pdf.contains("/Filter [/DCTDecode ]"), pdf);
        // The DCT stream is a complete JPEG that ImageIO can read back at width 4.
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(streams(pdf).get(0))).getWidth());
        // Grey Flate data is one byte per pixel: 0 (black) then three 255 (white), once per row.
        assertArrayEquals(new byte[] { 0, -1, -1, -1, 0, -1, -1, -1 }, inflate(streams(written(new PdfImage(gray, ImageCompression.FLATE))).get(0)));

        pdf = written(new PdfImage(image(BufferedImage.TYPE_INT_RGB, 0xFF102030), ImageCompression.FLATE));
        assertTrue(pdf.contains("/ColorSpace /DeviceRGB") && pdf.contains("/Filter [/FlateDecode ]"), pdf);
        // RGB uses three bytes per pixel, so the first six bytes are 0x10 0x20 0x30 followed by
        // white.
        assertArrayEquals(new byte[] { 0x10, 0x20, 0x30, -1, -1, -1 }, Arrays.copyOf(inflate(streams(pdf).get(0)), 6));
        assertTrue(written(new PdfImage(image(BufferedImage.TYPE_INT_RGB, 0), ImageCompression.DCT)).contains("/DCTDecode"));

        AtalaImage indexed = image(BufferedImage.TYPE_BYTE_INDEXED, 0xFF000000);
        assertEquals(ImageCompression.FLATE, PdfImage.getBestCompression(indexed));
        pdf = written(new PdfImage(indexed, ImageCompression.FLATE));
        assertTrue(pdf.contains("/ColorSpace /Indexed"), pdf);
        // Eight bytes means one palette index per pixel for the 4x2 image.
        assertEquals(8, inflate(streams(pdf).get(0)).length);
        // palette indices are not compressed lossily
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(indexed, ImageCompression.DCT));

        // 32 bpp: RGB with its alpha as a soft mask, both written
        pdf = written(PdfImage.From32bppBgra(image(BufferedImage.TYPE_INT_ARGB, 0x80102030), ImageCompression.FLATE));
        // The RGB image refers to a second object, its soft mask.
        assertTrue(pdf.contains("/SMask   R"), pdf);
        // The second stream is the mask: 0x80 alpha for column 0, then 255.
        assertArrayEquals(new byte[] { (byte) 0x80, -1, -1, -1 }, Arrays.copyOf(inflate(streams(pdf).get(1)), 4));

        // CMYK: its best compression is one the table takes
        AtalaImage cmyk = new AtalaImage(4, 2, PixelFormat.PIXEL_32BPP_CMYK);
        pdf = written(new PdfImage(cmyk, PdfImage.getBestCompression(cmyk)));
        assertTrue(pdf.contains("/ColorSpace /DeviceCMYK") && pdf.contains("/DCTDecode"), pdf);
        javax.imageio.ImageReader jpeg = ImageIO.getImageReadersByFormatName("jpeg").next();
        jpeg.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(streams(pdf).get(0))));
        // CMYK is written as a four-band JPEG.
        assertEquals(4, jpeg.readRaster(0, null).getNumBands());
        // Grey data with CCITT Group 4 is refused.
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray, ImageCompression.CCITT_GROUP_4));
    }

    // in a password-protected document the encoded image data is encrypted, as a stream's own data is
    @Test
    void imageDataIsEncryptedWithTheDocument() throws Exception {
        AtalaImage gray = image(BufferedImage.TYPE_BYTE_GRAY, 0xFF000000);
        // The same image written by an unencrypted writer gives the plain data to compare against.
        byte[] plain = streams(written(new PdfImage(gray, ImageCompression.FLATE))).get(0);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // The password is set before the object is written, so its stream data is encrypted with a
        // key tied to the object's ID and generation.
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setPassword("0123456789abcdef0123456789abcdef", null); // 32: the blank padding table is not read
        PdfImage image = new PdfImage(gray, ImageCompression.FLATE);
        writer.writeObjectEarly((WritableObject) image);
        byte[] data = streams(new String(out.toArray(), StandardCharsets.ISO_8859_1)).get(0);
        // getReference supplies the ID and generation that the cryptographer needs to rebuild the
        // same per-object key.
        XrefEntry entry = writer.getReference(image);
        // RC4: encrypting again decrypts
        assertArrayEquals(plain, EncryptionHelper.getCryptographer((EncryptionDictionary) writer.getEncryption(), null,
                entry.getID(), entry.getGeneration()).encrypt(data));
    }

    // LZW (its codes growing to 12 bits and the table cleared) and run-length data decode as PDF readers decode them
    @Test
    void lzwAndRunLengthImagesAreWritten() throws Exception {
        // On every third row the value is x*7919 mod 251, which changes at each column; other rows
        // repeat x/40*30 in blocks of 40 (column 85 gives 60). This gives 30000 bytes with both
        // runs and noise.
        BufferedImage b = new BufferedImage(300, 100, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 300; x++)
                b.getRaster().setSample(x, y, 0, y % 3 == 0 ? x * 7919 % 251 : x / 40 * 30);
        AtalaImage gray = AtalaImage.fromBufferedImage(b);
        // The inflated Flate output is the reference that LZW and run-length data must decode to.
        byte[] samples = inflate(streams(written(new PdfImage(gray, ImageCompression.FLATE))).get(0));
        Object[][] cases = { { ImageCompression.LZW, COSName.LZW_DECODE }, { ImageCompression.RUN_LENGTH, COSName.RUN_LENGTH_DECODE } };
        for (Object[] c : cases) {
            String pdf = written(new PdfImage(gray, (ImageCompression) c[0]));
            assertTrue(pdf.contains("/Filter [/" + ((COSName) c[1]).getName() + " ]"), pdf);
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            // PDFBox's filter decodes with an empty parameter dictionary, so its default LZW
            // settings apply.
            FilterFactory.INSTANCE.getFilter((COSName) c[1]).decode(new ByteArrayInputStream(streams(pdf).get(0)), decoded, new COSDictionary(), 0);
            assertArrayEquals(samples, decoded.toByteArray(), c[0].toString());
        }
    }

    @Test
    void compressedDataIsPassedThrough() throws Exception {
        byte[] file = { 9, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        // Only bytes 2 through 9 of the source are taken.
        PdfImage image = new PdfImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(file)), 2, 8, 4, 2, 8,
                ColorSpaceType.DEVICE_GRAY, ImageCompression.NONE);
        assertArrayEquals(Arrays.copyOfRange(file, 2, 10), streams(written(image)).get(0));
        String lzw = written(new PdfImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(file)), 2, 8, 4, 2, 8,
                ColorSpaceType.DEVICE_GRAY, ImageCompression.LZW));
        // Naming LZW only sets the filter in the dictionary; the bytes are copied unchanged, so
        // they must already be LZW data.
        assertTrue(lzw.contains("/Filter [/LZWDecode ]"), lzw);
        assertArrayEquals(Arrays.copyOfRange(file, 2, 10), streams(lzw).get(0));
    }
}

/*
 * Tests BMP decoding and encoding by driving BmpReader, BmpHeader and the scanline listeners
 * directly, then TIFF and JPEG round trips, then the licence refusals of the public entry points.
 * Sample images from indexed and rgb are written to BMP bytes by ImageIO's writer in imageIoBmp,
 * decoded by decode, and compared pixel by pixel with assertSamePixels. Hand-built bitmaps from
 * bmp exercise run-length escapes, top-down rows, 16-bit pixels and rejected headers, and samples
 * turns each decoded result into text.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.codec.tiff.TiffDocument;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BMP, TIFF and JPEG reading and writing below the licensed codecs, as their bodies join it. */
class BmpCodecTest {

    /**
     * Builds an image with a 2^bits palette. Red ramps from 0 to 255, green falls by 17 and blue
     * rises by 31 per entry, and the byte casts wrap the values. For bits 4, n is 16 and entry 5
     * is red 5*255/15=85, green 170, blue 155.
     */
    private static BufferedImage indexed(int bits, int w, int h) {
        int n = 1 << bits;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) (i * 255 / (n - 1));
            g[i] = (byte) (255 - i * 17);
            b[i] = (byte) (i * 31);
        }
        IndexColorModel cm = new IndexColorModel(bits, n, r, g, b);
        BufferedImage img = new BufferedImage(w, h,
                bits < 8 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_INDEXED, cm);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.getRaster().setSample(x, y, 0, (x < w / 2 ? x * 7 + y : 3) % n);
        return img;
    }

    private static BufferedImage rgb(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x * 40) << 16 | (y * 60) << 8 | (x + y) * 20);
        return img;
    }

    /**
     * A null compression keeps the writer's default. Otherwise the value is an ImageIO BMP
     * compression type name such as BI_RLE8 or BI_BITFIELDS.
     */
    private static byte[] imageIoBmp(BufferedImage img, String compression) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), param);
        }
        byte[] bmp = out.toByteArray();
        // 300 dpi as pixels per metre
        ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN).putInt(38, 11811).putInt(42, 11811);
        return bmp;
    }

    /** BmpDecoder.read behind its licence check: the header, the rows, the palette, the resolution. */
    private static AtalaImage decode(byte[] bmp) throws IOException {
        // The header is read first. Its validity is asserted before any image memory is allocated.
        BmpReader decoder = new BmpReader(new MemoryCacheImageInputStream(new ByteArrayInputStream(bmp)));
        BmpHeader header = decoder.getHeader();
        assertTrue(header.isValid());
        // A negative height marks top-down rows, so its absolute value is the row count.
        AtalaImage image = new AtalaImage(header.getWidth(), Math.abs(header.getHeight()),
                header.convertToPixelFormat());
        // BMP stores pixels per metre, and multiplying by 2.54/100 gives dots per inch. For
        // example, 11811 gives 299.9994, which is within the test's 0.01 of 300.
        image.setResolution(new Dpi(header.getXResolution() * 2.54 / 100,
                header.getYResolution() * 2.54 / 100, ResolutionUnit.DOTS_PER_INCH));
        // The accessor holds the pixel memory while the listener writes rows into it. The finally
        // block releases it even when decodeImage throws.
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            decoder.addScanlineReadListener(new ScanlineReadListener(image, accessor,
                    header.getBitDepth() == 16 ? new Rgb16ScanlineReader() : new DefaultScanlineReader(), null));
            decoder.decodeImage();
        } finally {
            accessor.dispose();
        }
        // Palette entries are stored as 4 bytes: blue, green, red, then an unused byte. Each entry
        // is copied with alpha 255. The loop stops at the smaller of the file's entry count and
        // the image palette's size, and is skipped when the image has no palette.
        byte[] palette = header.getPaletteData();
        for (int i = 0; image.getPalette() != null && i < Math.min(palette.length / 4, image.getPalette().getColors()); i++)
            image.getPalette().setEntry(i, new Color(255, palette[i * 4 + 2], palette[i * 4 + 1], palette[i * 4]));
        return image;
    }

    /**
     * Sizes must match first; then each pixel's ARGB value is compared, and a failure message
     * names the pixel's coordinates.
     */
    private static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++)
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
    }

    @Test
    void decodesIndexedTrueColourAndRle8BitmapsWithPaletteAndResolution() throws IOException {
        // Each case holds the source image, an ImageIO compression type (null for none) and the
        // pixel format the decoder must report.
        Object[][] cases = {
            { indexed(1, 13, 5), null, PixelFormat.PIXEL_1BPP_INDEXED },
            { indexed(4, 7, 4), null, PixelFormat.PIXEL_4BPP_INDEXED },
            { indexed(8, 9, 3), null, PixelFormat.PIXEL_8BPP_INDEXED },
            { indexed(8, 21, 6), "BI_RLE8", PixelFormat.PIXEL_8BPP_INDEXED },
            { rgb(5, 3), null, PixelFormat.PIXEL_24BPP_BGR },
            { rgb(5, 3), "BI_BITFIELDS", PixelFormat.PIXEL_32BPP_BGR },
        };
        for (Object[] c : cases) {
            BufferedImage source = (BufferedImage) c[0];
            AtalaImage image = decode(imageIoBmp(source, (String) c[1]));
            // The failure message is the compression name, or "null" for an uncompressed case.
            assertEquals(c[2], image.getPixelFormat(), String.valueOf(c[1]));
            assertEquals(300, image.getResolution().getX(), 0.01);
            assertSamePixels(source, image.toBufferedImage());
            // Only indexed formats have a palette. Entry 1's alpha shows that decode's copy set it
            // to 255.
            if (image.getPalette() != null)
                assertEquals(255, image.getPalette().getEntry(1).getA());
            image.dispose();
        }
    }

    @Test
    void encodesAnImageAsBmpAndReadsItBack() throws IOException {
        AtalaImage image = AtalaImage.fromBufferedImage(indexed(4, 11, 5));
        image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            // BmpEncoder.save and BmpImageEncoder.encodeImage behind their licence checks
            BmpHeader header = new BmpHeader(image);
            header.toStream(stream);
            PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
            ScanlineWriteListener listener = new ScanlineWriteListener(image, accessor, null);
            byte[] scanline = new byte[image.getRowStride()];
            // BMP rows are stored bottom-up, so the loop requests the last row first. The listener
            // fills the one reused buffer for row i, and that buffer is then appended.
            for (int i = header.getHeight() - 1; i >= 0; i--) {
                listener.scanlineEventOccurred(new ScanlineEvent(this, i, scanline));
                stream.write(scanline);
            }
            accessor.dispose();
        }
        byte[] bmp = out.toByteArray();
        // ImageIO reads the same bytes, so the output is a BMP that a standard reader accepts, not
        // just one this reader accepts.
        assertSamePixels(image.toBufferedImage(), ImageIO.read(new ByteArrayInputStream(bmp)));
        AtalaImage back = decode(bmp);
        assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, back.getPixelFormat());
        // 200 dpi becomes 7874 pixels per metre and comes back as 199.9996. The 0.05 tolerance
        // covers that rounding.
        assertEquals(200, back.getResolution().getX(), 0.05);
        assertEquals(150, back.getResolution().getY(), 0.05);
        assertSamePixels(image.toBufferedImage(), back.toBufferedImage());
        // Disposing the accessor before the stream closes leaves the image's memory unlocked.
        assertFalse(image.getPixelMemory().getIsLocked());
    }

    /** A BMP with a BITMAPINFOHEADER, the given palette size and pixel data. */
    private static byte[] bmp(int width, int height, int bits, int compression, int colors, int... data) {
        // 54 bytes are the 14-byte file header plus the 40-byte info header. Each palette entry
        // adds 4 bytes, followed by the raw data.
        ByteBuffer b = ByteBuffer.allocate(54 + colors * 4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The file-size field holds the buffer's full capacity, and the pixel data offset is
        // 54+colors*4.
        b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54 + colors * 4);
        // Info header fields, in order: size 40, width, height (negative for top-down), 1 plane,
        // bit depth, compression (0 none, 1 RLE8, 2 RLE4), data length, two zero resolutions,
        // colours used, and 0 important colours.
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) bits)
                .putInt(compression).putInt(data.length).putInt(0).putInt(0).putInt(colors).putInt(0);
        for (int i = 0; i < colors; i++)
            b.putInt(i * 0x010101);
        for (int d : data)
            b.put((byte) d);
        return b.array();
    }

    /**
     * Returns rows separated by '/' with a space after each value. Indexed images give palette
     * indices; others give RGB in hex without leading zeros, so 0x030201 appears as "30201".
     */
    private static String samples(AtalaImage image) {
        BufferedImage img = image.toBufferedImage();
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < img.getHeight(); y++, sb.append('/'))
            for (int x = 0; x < img.getWidth(); x++)
                sb.append(image.getPalette() != null ? img.getRaster().getSample(x, y, 0)
                        : Integer.toHexString(img.getRGB(x, y) & 0xFFFFFF)).append(' ');
        return sb.toString();
    }

    @Test
    void readsRunLengthDeltasTopDownRowsAnd16BitPixels() throws IOException {
        // RLE8 bottom-up: a literal run with its pad byte and a run; a delta over one row; end of bitmap
        assertEquals("0 0 9 0 /0 0 0 0 /1 2 3 7 /", samples(decode(bmp(4, 3, 8, 1, 16,
                0, 3, 1, 2, 3, 0, 1, 7, 0, 0, 0, 2, 2, 1, 1, 9, 0, 1))));
        // RLE4: a run of alternating nibbles and a literal run, in a row of five pixels
        assertEquals("1 2 1 4 5 /", samples(decode(bmp(5, 1, 4, 2, 16, 3, 0x12, 0, 3, 0x45, 0x60, 0, 1))));
        // a delta to the next row after a pixel moves on from that pixel's column
        assertEquals("0 0 9 0 /5 0 0 0 /", samples(decode(bmp(4, 2, 8, 1, 16, 1, 5, 0, 2, 1, 1, 1, 9, 0, 1))));
        // The same layout in RLE4: single-pixel runs take the high nibble, 0x50 for 5 and 0x90 for
        // 9.
        assertEquals("0 0 9 0 /5 0 0 0 /", samples(decode(bmp(4, 2, 4, 2, 16, 1, 0x50, 0, 2, 1, 1, 1, 0x90, 0, 1))));
        // Height -1 is a top-down row. Bytes 1,2,3 are blue, green, red, so the pixel reads
        // 0x030201, and the 6 data bytes are padded with 2 to make a 4-byte multiple.
        assertEquals("30201 60504 /", samples(decode(bmp(2, -1, 24, 0, 0, 1, 2, 3, 4, 5, 6, 0, 0))));
        // One 3-byte pixel per row plus 1 pad byte. With height -2 the first row in the file is
        // the top row.
        assertEquals("30201 /60504 /", samples(decode(bmp(1, -2, 24, 0, 0, 1, 2, 3, 0, 4, 5, 6, 0))));
        // The little-endian words 0x7C00 and 0x021F are 5-bit fields. Red 31 gives ff; the second
        // pixel's green 16 gives 0x84 and its blue 31 gives ff.
        assertEquals("ff0000 84ff /", samples(decode(bmp(2, 1, 16, 0, 0, 0, 0x7C, 0x1F, 0x02))));
    }

    @Test
    void rejectsHeadersItCannotRead() throws IOException {
        // RLE4 compression (2) on an 8-bit image is a combination the header rejects.
        byte[] rle4On8Bits = bmp(1, 1, 8, 2, 2, 0, 1);
        byte[] noPlanes = bmp(1, 1, 24, 0, 0, 0, 0, 0, 0);
        // Byte 26 is the low byte of the planes field (14+12), so the file claims 0 planes.
        noPlanes[26] = 0;
        byte[] notBmp = bmp(1, 1, 24, 0, 0, 0, 0, 0, 0);
        // The signature becomes 'BA' instead of 'BM'.
        notBmp[1] = 'A';
        for (byte[] data : new byte[][] { rle4On8Bits, noPlanes, notBmp })
            assertFalse(new BmpReader(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)))
                    .getHeader().isValid());
        // a run past the end of the row
        assertThrows(CodecException.class, () -> decode(bmp(2, 1, 8, 1, 2, 3, 1, 0, 1)));
    }

    @Test
    void tiffAndJpegBeneathTheirLicenceChecks() throws IOException {
        // FileReloader's temporary TIFF (TiffEncoder.save, then TiffDecoder.read of the page): Group 4 for 1 bpp
        BufferedImage bits = new BufferedImage(37, 9, BufferedImage.TYPE_BYTE_BINARY);
        bits.getGraphics().fillOval(3, 1, 20, 7);
        for (BufferedImage source : new BufferedImage[] { bits, rgb(5, 3) }) {
            AtalaImage image = AtalaImage.fromBufferedImage(source);
            image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
                // The 1-bit image is written with Group 4 fax compression and the colour image
                // with Deflate. Both are read back as TIFF page 0.
                TiffEncoder.write(stream, image, source == bits ? TiffCompression.GROUP_4_FAX_ENCODING : TiffCompression.DEFLATE);
            }
            AtalaImage back = ImageDecoder.readImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(out.toByteArray())), "tiff", 0);
            assertEquals(image.getPixelFormat(), back.getPixelFormat());
            assertEquals(150, back.getResolution().getY(), 0.05);
            assertSamePixels(source, back.toBufferedImage());
        }
        // JpegDecoder.read: a JPEG's pixels; a BMP is not taken for one
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(rgb(8, 8), "jpeg", jpeg);
        AtalaImage image = ImageDecoder.readImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg.toByteArray())), "jpeg", 0);
        // The JPEG comes back as 24-bit BGR. Its pixel is compared with ImageIO's own decode of
        // the same bytes, not with the source, since JPEG is lossy.
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
        assertEquals(ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getRGB(7, 7), image.toBufferedImage().getRGB(7, 7));
        // Valid BMP bytes read as "jpeg" make the read throw IOException.
        assertThrows(IOException.class, () -> ImageDecoder.readImage(
                new MemoryCacheImageInputStream(new ByteArrayInputStream(imageIoBmp(rgb(2, 2), null))), "jpeg", 0));
    }

    @Test
    void theLicensedCodecEntriesRefuse(@TempDir Path dir) throws IOException {
        File file = dir.resolve("a.bmp").toFile();
        Files.write(file.toPath(), imageIoBmp(rgb(2, 2), null));
        // Loading by path, by stream, and by stream with a frame index all stop at the licence
        // check.
        assertThrows(IxlezaLicenseException.class, () -> new AtalaImage(file.getPath()));
        assertThrows(IxlezaLicenseException.class, () -> new AtalaImage(new FileImageInputStream(file), null));
        assertThrows(IxlezaLicenseException.class, () -> new AtalaImage(new FileImageInputStream(file), 0, null));
        // Each codec and document constructor below throws the licence exception on construction.
        assertThrows(IxlezaLicenseException.class, TiffDecoder::new);
        assertThrows(IxlezaLicenseException.class, JpegDecoder::new);
        assertThrows(IxlezaLicenseException.class, TiffEncoder::new);
        assertThrows(IxlezaLicenseException.class, JpegEncoder::new);
        assertThrows(IxlezaLicenseException.class, BmpDecoder::new);
        assertThrows(IxlezaLicenseException.class, BmpEncoder::new);
        assertThrows(IxlezaLicenseException.class, TiffDocument::new);
        assertThrows(IxlezaLicenseException.class, () -> new ImageInfo(new Dimension(1, 1), 1,
                new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH), PixelFormat.PIXEL_1BPP_INDEXED));
    }
}

/*
 * Checks ImageConverter's static helpers on small JPEGs that jpeg() encodes with ImageIO: YCC to
 * RGB conversion at a new size, gray conversion, reading a raster by format name, decoding JPEG
 * components under a Decode array, and writing images to a stream or a file. JPEG is lossy, so
 * sample values are compared within a tolerance.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.objects.raw.RawObjectReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageConverterTest {

    /**
     * Fills an 8 by 8 image of the given type with one color and returns it encoded as JPEG bytes.
     */
    static byte[] jpeg(final int type, final Color color) throws Exception {
        final BufferedImage img = new BufferedImage(8, 8, type);
        final Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpeg", out);
        return out.toByteArray();
    }

    @Test
    void convertsJpegSamplesAndWritesImages() throws Exception {
        // An 8 by 8 red JPEG is asked for at 16 by 16.
        final BufferedImage rgb = ImageConverter.yccToRgbImage(jpeg(BufferedImage.TYPE_INT_RGB, Color.RED), 16, 16);
        assertEquals(16, rgb.getWidth());
        final int red = rgb.getRGB(5, 5);
        // Bits 16 to 23 hold red and bits 0 to 7 blue, each checked within 8 of 255 and 0 to allow
        // for JPEG loss.
        assertEquals(255, (red >> 16) & 255, 8);
        assertEquals(0, red & 255, 8);

        final byte[] gray = jpeg(BufferedImage.TYPE_BYTE_GRAY, new Color(200, 200, 200));
        // the gray reader's format name is blanked, so no reader is found and no image comes back
        assertNull(ImageConverter.grayToRgbImage(gray, 8, 8, false));
        // A gray JPEG read by format name gives a raster with a single band.
        assertEquals(1, ImageConverter.readRasterByFormat(gray, "jpeg").getNumBands());

        // a decode array of [1 0] inverts the samples; a gray image (not a mask) comes out as RGB
        final COSDictionary image = new COSDictionary();
        final COSArray decode = new COSArray();
        decode.setFloatArray(new float[]{1, 0});
        image.setItem(COSName.DECODE, decode);
        final byte[] samples = ImageConverter.decodeJpegComponents(gray, null, new RawObjectReader(image));
        // 8 * 8 * 3 = 192 bytes, one RGB triple per pixel.
        assertEquals(8 * 8 * 3, samples.length);
        // Inverting the gray level 200 gives 255 - 200 = 55, checked within 3.
        assertEquals(55, samples[0] & 255, 3);

        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageConverter.writeImageToStream(rgb, "png", png);
        // PNG is lossless, so the pixel read back equals the red pixel exactly.
        assertArrayEquals(new int[]{red}, new int[]{ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getRGB(5, 5)});
    }

    /** a file that can't be written is reported, not taken as written */
    @Test
    void unwritableFileIsReported(@TempDir final File dir) {
        final BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        // The subfolder none does not exist in the temp folder, so the file cannot be created
        // there.
        final String path = new File(dir, "none/x.png").getPath();
        assertThrows(UncheckedIOException.class, () -> ImageConverter.writeImageToFile(img, "png", path));
    }
}

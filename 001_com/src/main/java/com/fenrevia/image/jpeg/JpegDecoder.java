/*
 * Decodes JPEG bytes with the first JPEG reader ImageIO lists and returns the pixels as one
 * interleaved, row-major byte array of width × height × band count. The raster read first gives
 * the band count, which goes into the single Info object that getInfo returns. Three-band images
 * are decoded a second time as a BufferedImage so that getRGB yields converted RGB; other band
 * counts copy the raw samples. The inverted flag, set beforehand, is applied to every byte as a
 * last pass.
 */
package com.fenrevia.image.jpeg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * decodes a baseline JPEG into interleaved component bytes: three-component files come out
 * as RGB, others as their stored components (gray, CMYK)
 */
public class JpegDecoder {

    /** what the last decode found */
    public static class Info {
        /**
         * Band count of the most recent decode; each call overwrites it, so read it before
         * decoding again.
         */
        public int nComp;
    }

    private final Info info = new Info();
    /**
     * Read at the end of each decode, so it applies to every later call until changed.
     */
    private boolean inverted;

    /** inverts every output byte, for a decode array of [1 0] */
    public void setInverted(final boolean inverted) {
        this.inverted = inverted;
    }

    public Info getInfo() {
        return info;
    }

    public byte[] readComponentsAsConvertedBytes(final byte[] data) throws IOException {
        final Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
        if (!readers.hasNext()) {
            throw new IOException("no JPEG reader");
        }
        // Only the first reader is tried; the finally block disposes it whether or not decoding
        // succeeds.
        final ImageReader reader = readers.next();
        final byte[] out;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(in, true);
            final Raster raster = reader.readRaster(0, null);
            final int w = raster.getWidth(), h = raster.getHeight();
            info.nComp = raster.getNumBands();
            // For a 100 × 50 three-band image this is 100 × 50 × 3 = 15000 bytes.
            out = new byte[w * h * info.nComp];
            if (info.nComp == 3) {
                // getRGB returns packed ARGB in the default sRGB model, so shifts of 16, 8 and 0
                // pick out R, G and B and drop alpha.
                final BufferedImage img = reader.read(0);
                for (int y = 0, i = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        final int rgb = img.getRGB(x, y);
                        out[i++] = (byte) (rgb >> 16);
                        out[i++] = (byte) (rgb >> 8);
                        out[i++] = (byte) rgb;
                    }
                }
            } else {
                // getPixels returns every band of each pixel in row order, so samples.length
                // equals out.length and the interleaving is kept; the cast keeps each sample's low
                // 8 bits.
                final int[] samples = raster.getPixels(raster.getMinX(), raster.getMinY(), w, h, (int[]) null);
                for (int i = 0; i < samples.length; i++) {
                    out[i] = (byte) samples[i];
                }
            }
        } finally {
            reader.dispose();
        }
        if (inverted) {
            for (int i = 0; i < out.length; i++) {
                // XOR with 0xFF maps v to 255 − v, so 0x20 becomes 0xDF.
                out[i] ^= (byte) 0xFF;
            }
        }
        return out;
    }
}

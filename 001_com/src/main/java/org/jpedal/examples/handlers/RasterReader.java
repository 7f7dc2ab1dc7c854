/*
 * Reads the first image of an in-memory JPEG as its stored samples, with no colour conversion.
 */
package org.jpedal.examples.handlers;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * reads the samples of a JPEG as they are stored (YCbCr stays YCbCr)
 */
public class RasterReader {

    public static Raster readRaster(final byte[] data) throws IOException {
        final Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
        // With no JPEG reader installed the result is null, not an exception.
        if (!readers.hasNext()) {
            return null;
        }
        final ImageReader reader = readers.next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            // Forward-only: the stream is read once from the start.
            reader.setInput(in, true);
            // A reader that cannot read rasters throws UnsupportedOperationException here.
            return reader.readRaster(0, null);
        } finally {
            // dispose frees the reader even when reading fails; the stream is closed by
            // try-with-resources first.
            reader.dispose();
        }
    }
}

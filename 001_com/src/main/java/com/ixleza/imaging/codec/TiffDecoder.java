/*
 * Recognises a TIFF by its byte-order header and leaves frame counting, probing and reading to the
 * JDK TIFF reader through ImageDecoder's shared helpers. Each query creates its own reader and
 * disposes of it. The overloads without an index use frame 0, and the others pass their index
 * straight through.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads TIFF images through the JDK's TIFF reader. The TIFF starts at the stream's current
 * position, which every call gives back.
 */
public class TiffDecoder extends ImageDecoder {
    public TiffDecoder() {
        super();
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        int[] b = peek(stream, 4);
        // Little-endian files start "II" followed by 42 as a 16-bit value, and big-endian ones
        // start "MM" with those two bytes reversed; a stream shorter than four bytes peeks -1 and
        // fails both tests.
        return (b[0] == 'I' && b[1] == 'I' && b[2] == 42 && b[3] == 0)
                || (b[0] == 'M' && b[1] == 'M' && b[2] == 0 && b[3] == 42);
    }

    public int getFrameCount(ImageInputStream stream) throws IOException {
        long pos = stream.getStreamPosition();
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try {
            reader.setInput(stream);
            // Passing true lets the reader search through every directory to count them, even if
            // that means reading to the end of the file.
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
            // Because the seek is in finally, the position is restored even when counting throws.
            stream.seek(pos);
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }

    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        return readImageInfo(stream, "tiff", frame);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        return readImage(stream, "tiff", 0);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, int frameIndex, ProgressEventHandler progressHandler)
            throws IOException {
        // Unlike the base class, any frame index reaches the JDK reader, which throws
        // IndexOutOfBoundsException for one past the last frame.
        return readImage(stream, "tiff", frameIndex);
    }
}

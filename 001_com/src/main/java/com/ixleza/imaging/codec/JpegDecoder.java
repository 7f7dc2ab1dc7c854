package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Reads JPEG images through the JDK's JPEG reader, from the stream's current position. */
public class JpegDecoder extends ImageDecoder {
    public JpegDecoder() {
        super();
        // The licence is checked when the decoder is built, before any stream is read.
        ImagingProduct.checkLicense();
    }

    /** A JPEG starts with the SOI marker. */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        int[] b = peek(stream, 2);
        // A short stream yields -1 here, which matches neither byte.
        return b[0] == 0xFF && b[1] == 0xD8;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        // Only frame 0; the inherited read with a frame index rejects any other frame.
        return readImageInfo(stream, "jpeg", 0);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        return readImage(stream, "jpeg", 0);
    }
}

package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/** Writes images in one format to a stream. */
public abstract class ImageEncoder {
    public ImageEncoder() {
    }

    /**
     * The formats save accepts; isPixelFormatSupported checks against this list.
     */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** Encodes the image onto the stream and returns the number of bytes written. */
    public abstract int save(ImageOutputStream stream, AtalaImage image,
            ProgressEventHandler progressHandler) throws IOException;

    /**
     * Asks getSupportedPixelFormats afresh on every call and compares by identity.
     */
    public boolean isPixelFormatSupported(PixelFormat pixelFormat) {
        for (PixelFormat pf : getSupportedPixelFormats()) {
            if (pf == pixelFormat)
                return true;
        }
        return false;
    }
}

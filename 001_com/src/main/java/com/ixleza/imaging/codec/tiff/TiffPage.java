package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;

import javax.imageio.stream.ImageInputStream;

/** A page of a TiffDocument: a frame of the TIFF held by a stream. */
public class TiffPage {
    private final ImageInputStream stream;
    private final int frame;

    public TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat,
            Dpi resolution) {
        // The stream is held, not copied, so it must stay open while the page is in use.
        this.stream = stream;
        this.frame = frame;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public int getFrame() {
        return frame;
    }
}

package com.ixleza.imaging.codec;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** Passes JPEG data on unchanged, for formats that embed it as it stands (a PDF DCT stream). */
public class JpegEncoder {
    public JpegEncoder() {
        // The licence is checked on construction, although the copy method itself is static.
        ImagingProduct.checkLicense();
    }

    /** Copies the JPEG from the input's current position to its end. */
    public static void copyJpegWithNewMarkers(ImageInputStream input, ImageOutputStream output)
            throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the end of input, when read returns -1. The output is only flushed, never
        // closed.
        while ((n = input.read(buffer)) > 0)
            output.write(buffer, 0, n);
        output.flush();
    }
}

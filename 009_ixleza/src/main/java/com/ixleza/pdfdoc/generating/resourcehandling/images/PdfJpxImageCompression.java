/*
 * Fixes the codec to JPX, passing 100 as its only detail setting.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** JPEG 2000 compression, lossless. */
public class PdfJpxImageCompression extends PdfImageCompression {
    public PdfJpxImageCompression() {
        super(PdfImageCodec.JPX, new PdfJpxImageCodecDetails(100));
    }
}

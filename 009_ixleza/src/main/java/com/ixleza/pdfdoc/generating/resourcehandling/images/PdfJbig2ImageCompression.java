/*
 * Fixes the codec to JBIG2, with base PdfImageCodecDetails, which carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Compression with the JBIG2 codec. */
public class PdfJbig2ImageCompression extends PdfImageCompression {
    public PdfJbig2ImageCompression() {
        super(PdfImageCodec.JBIG2, new PdfImageCodecDetails());
    }
}

/*
 * Fixes the codec to FLATE, with base PdfImageCodecDetails, which carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Compression with the FLATE codec. */
public class PdfFlateImageCompression extends PdfImageCompression {
    public PdfFlateImageCompression() {
        super(PdfImageCodec.FLATE, new PdfImageCodecDetails());
    }
}

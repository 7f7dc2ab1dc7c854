/*
 * Fixes the codec to NONE, with base PdfImageCodecDetails, which carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Compression with the NONE codec. */
public class PdfNoneImageCompression extends PdfImageCompression {
    public PdfNoneImageCompression() {
        super(PdfImageCodec.NONE, new PdfImageCodecDetails());
    }
}

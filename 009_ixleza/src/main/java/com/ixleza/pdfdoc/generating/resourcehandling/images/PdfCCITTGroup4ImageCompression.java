/*
 * Fixes the codec to CCITT_GROUP_4, with base PdfImageCodecDetails, which carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Compression with the CCITT_GROUP_4 codec. */
public class PdfCCITTGroup4ImageCompression extends PdfImageCompression {
    public PdfCCITTGroup4ImageCompression() {
        super(PdfImageCodec.CCITT_GROUP_4, new PdfImageCodecDetails());
    }
}

package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Compression with the LZW codec. */
public class PdfLzwImageCompression extends PdfImageCompression {
    public PdfLzwImageCompression() {
        super(PdfImageCodec.LZW, new PdfImageCodecDetails());
    }
}

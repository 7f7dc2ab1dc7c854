package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** JPEG (DCT) compression at a quality of 0..100. */
public class PdfDctImageCompression extends PdfImageCompression {
    public PdfDctImageCompression(int quality) {
        super(PdfImageCodec.JPEG, new PdfDctImageCodecDetails(quality));
    }
}

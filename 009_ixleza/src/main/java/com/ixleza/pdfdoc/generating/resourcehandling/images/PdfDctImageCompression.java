package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** JPEG (DCT) compression at a quality of 0..100. */
public class PdfDctImageCompression extends PdfImageCompression {
    /** Data that is already JPEG, copied as it stands (its quality is taken as 100). */
    public PdfDctImageCompression() {
        // Quality 100 marks data that is copied as it stands rather than re-encoded.
        this(100);
    }

    public PdfDctImageCompression(int quality) {
        super(PdfImageCodec.JPEG, new PdfDctImageCodecDetails(quality));
    }
}

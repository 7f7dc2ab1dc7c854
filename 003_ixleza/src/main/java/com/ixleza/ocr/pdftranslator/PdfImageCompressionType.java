/*
 * Pairs each OCR output compression choice with one ImageCompression value of the imaging codec,
 * so the PDF translator can pass it on.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.codec.pdf.ImageCompression;

/** How an OCR page image is compressed in the PDF output. */
public enum PdfImageCompressionType {
    NONE(ImageCompression.NONE), CCITT_GROUP_4(ImageCompression.CCITT_GROUP_4), FLATE(ImageCompression.FLATE),
    DCT(ImageCompression.DCT), JBIG2(ImageCompression.JBIG2), JPX(ImageCompression.JPX);

    private final ImageCompression compression;

    PdfImageCompressionType(ImageCompression compression) {
        this.compression = compression;
    }

    /**
     * Gives the ImageCompression constant of the same name; the codec also has RUN_LENGTH and LZW,
     * which no constant here maps to.
     */
    public ImageCompression toMLBitmapCompressionType() {
        return compression;
    }
}

package com.ixleza.imaging.codec.pdf;

/** How the samples of a PdfImage are compressed. */
public enum ImageCompression {
    /**
     * RUN_LENGTH and LZW cannot be chosen through PdfCompressionType.
     */
    NONE, CCITT_GROUP_4, RUN_LENGTH, LZW, FLATE, JBIG2, DCT, JPX
}

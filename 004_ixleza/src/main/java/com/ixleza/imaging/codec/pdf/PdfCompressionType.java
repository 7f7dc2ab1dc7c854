package com.ixleza.imaging.codec.pdf;

/** The compression the PDF encoder uses for its images; AUTO picks the best one for each image's pixel format. */
public enum PdfCompressionType {
    /**
     * Every name but AUTO must also be an ImageCompression name.
     */
    AUTO, NONE, CCITT_GROUP_4, FLATE, JBIG2, DCT, JPX
}

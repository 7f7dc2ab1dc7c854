package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** The codecs an image of a generated PDF may be compressed with. */
public enum PdfImageCodec {
    /**
     * NONE and RUN_LENGTH have no own compression class; PdfImageManager gives both
     * PdfNoneImageCompression.
     */
    NONE, JPEG, JPX, CCITT_GROUP_4, FLATE, JBIG2, LZW, RUN_LENGTH
}

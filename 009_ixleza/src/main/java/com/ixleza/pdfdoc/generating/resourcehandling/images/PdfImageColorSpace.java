package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** The colour space of an image's pixels. */
public enum PdfImageColorSpace {
    GRAY, RGB, CMYK, PALETTE
}

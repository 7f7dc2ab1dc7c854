package com.ixleza.imaging.codec;

/** Compression of the BMP pixel data. */
public enum BmpCompression {
    /**
     * Only uncompressed pixel data has a constant here.
     */
    NONE
}

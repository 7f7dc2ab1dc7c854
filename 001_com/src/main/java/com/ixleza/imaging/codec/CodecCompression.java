package com.ixleza.imaging.codec;

/** The compression settings of an image encoder; each encoder's settings extend it. */
public class CodecCompression {
    /**
     * Holds no settings itself; each encoder's subclass adds its own.
     */
    public CodecCompression() {
    }
}

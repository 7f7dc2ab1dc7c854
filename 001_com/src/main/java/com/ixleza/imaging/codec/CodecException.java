package com.ixleza.imaging.codec;

import java.io.IOException;

/** Thrown when image data cannot be decoded or encoded. */
public class CodecException extends IOException {
    /**
     * As an IOException, it passes through the codecs' throws IOException clauses.
     */
    public CodecException(String message) {
        super(message);
    }
}

/*
 * Presents length bytes of a base stream, starting at offset, as a stream whose positions start at
 * zero. Each read seeks the base stream to offset plus the inherited streamPos, so the base's
 * position changes and is not restored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A window of another image input stream: length bytes from an offset, read as a stream of its own.
 */
@AtalaInternal
public class OffsetImageInputStream extends ImageInputStreamImpl {
    private final ImageInputStream base;
    private final long offset;
    private final int length;

    public OffsetImageInputStream(ImageInputStream base, long offset, int length) {
        this.base = base;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        if (streamPos >= length)
            return -1;
        base.seek(offset + streamPos);
        int b = base.read();
        if (b >= 0)
            streamPos++;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (len == 0)
            return 0;
        if (streamPos >= length)
            return -1;
        base.seek(offset + streamPos);
        // The request is capped at what is left in the window: with length 10, streamPos 8 and len
        // 5, only 2 bytes are read, from base position offset plus 8.
        int n = base.read(b, off, (int) Math.min(len, length - streamPos));
        if (n > 0)
            streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return length;
    }
}

/*
 * Compresses pushed bytes with a zlib Deflater and passes each piece of output to the next stage
 * as it appears; onEnd finishes the stream and flushes what is left. The counts returned are
 * compressed bytes passed on, not input bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/** A push stage that Flate-compresses the bytes (FlateDecode, zlib format). */
@AtalaInternal
public class MLPushWriteStreamFlate extends PushStage {
    private final Deflater deflater = new Deflater();
    /**
     * A reused scratch buffer, so each drain pushes at most 4096 bytes.
     */
    private final byte[] out = new byte[4096];

    @Override
    protected int onPush(byte[] buf, int off, int len) throws IOException {
        deflater.setInput(buf, off, len);
        int count = 0;
        // Drains until the deflater has taken all the input, so the caller's buffer is no longer
        // needed after the call returns.
        while (!deflater.needsInput())
            count += drain();
        return count;
    }

    private int drain() throws IOException {
        int n = deflater.deflate(out);
        if (n > 0)
            getNext().push(out, 0, n);
        return n;
    }

    @Override
    protected void onBegin() {
        deflater.reset();
    }

    @Override
    protected long onEnd() {
        // Marks the end of input, so the loop below drains the remaining output and the zlib
        // trailer.
        deflater.finish();
        long count = 0;
        try {
            while (!deflater.finished())
                count += drain();
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
        return count;
    }

    @Override
    protected boolean onReset() {
        deflater.reset();
        return true;
    }
}

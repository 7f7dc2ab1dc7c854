/*
 * Run-length encodes all pushed bytes at once when the stream ends: onPush only buffers, and onEnd
 * encodes the buffer, closes it with the end code 128 and pushes the result on in one piece.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A push stage that run-length encodes the bytes (RunLengthDecode): runs and literals of up to 128 bytes. */
@AtalaInternal
public class MLPushWriteStreamRunLength extends PushStage {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    @Override
    protected int onPush(byte[] buf, int off, int len) throws IOException {
        data.write(buf, off, len);
        // Nothing goes downstream until onEnd, so each push reports 0 bytes.
        return 0;
    }

    @Override
    protected void onBegin() {
        data.reset();
    }

    @Override
    protected long onEnd() {
        byte[] in = data.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int run = 1;
            // Counts copies of in[i], up to 128.
            while (i + run < in.length && run < 128 && in[i + run] == in[i])
                run++;
            if (run > 1) {
                // A run of n bytes is the length byte 257 - n followed by the byte once: three
                // 'A's give 254, 'A', and 128 copies give 129.
                out.write(257 - run);
                out.write(in[i]);
                i += run;
                continue;
            }
            int start = i;
            // A literal grows while the next byte differs, or at the last byte, up to 128 bytes,
            // and stops where a run begins; its length byte is count - 1, from 0 to 127. So "AAAB"
            // encodes as 254 'A', 0 'B', 128.
            while (i < in.length && i - start < 128 && (i + 1 == in.length || in[i + 1] != in[i]))
                i++;
            out.write(i - start - 1);
            out.write(in, start, i - start);
        }
        out.write(128);
        try {
            getNext().push(out.toByteArray());
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
        // The count includes the end code and is returned even when the push failed.
        return out.size();
    }

    @Override
    protected boolean onReset() {
        data.reset();
        return true;
    }
}

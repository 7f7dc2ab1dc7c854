/*
 * Ends a push chain by writing each pushed slice to an image output stream, counting bytes from
 * begin to end so onEnd reports the total written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/** The last push stage: writes what is pushed to an ImageOutputStream. */
@AtalaInternal
public class MLOutputStreamWrapper extends PushStage {
    private final ImageOutputStream out;
    /**
     * Cleared by onBegin; pushes of 100 and 28 bytes make onEnd return 128.
     */
    private long count;

    public MLOutputStreamWrapper(ImageOutputStream out) {
        this.out = out;
    }

    @Override
    protected int onPush(byte[] buf, int off, int len) throws IOException {
        out.write(buf, off, len);
        count += len;
        return len;
    }

    @Override
    protected void onBegin() {
        count = 0;
    }

    @Override
    protected long onEnd() {
        return count;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** A push stage that passes the bytes on unchanged (an uncompressed stream). */
@AtalaInternal
public class MLPushWriteStreamRaw extends PushStage {
    @Override
    protected int onPush(byte[] buf, int off, int len) throws IOException {
        // Bytes go to the next stage as given, and the count returned is the next stage's own
        // count.
        return getNext().push(buf, off, len);
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected long onEnd() {
        // Nothing is buffered here, so the end has nothing to flush.
        return 0;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}

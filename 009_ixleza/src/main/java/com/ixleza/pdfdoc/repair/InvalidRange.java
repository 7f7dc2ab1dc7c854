package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * A byte range of a file that a repair found to be invalid.
 */
@AtalaInternal
public class InvalidRange {
    private final long start;
    private long end;

    public InvalidRange(long start) {
        this.start = start;
        this.end = start;
    }

    public void extendTo(long end) {
        // The range never shrinks. An earlier end is ignored, so getLength() is never negative.
        this.end = Math.max(this.end, end);
    }

    public long getStart() {
        return start;
    }

    public long getLength() {
        return end - start;
    }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One cross-reference entry: where an object is (file offset, or object stream) and,
 * once loaded, the object itself.
 */
@AtalaInternal
public class XrefEntry {
    private final int id;
    private long offset;
    private final int generation;
    private boolean isFree;
    /**
     * -1 means the object is not in an object stream.
     */
    private int streamID = -1;
    private PdfObject obj;

    public XrefEntry(int id, long offset, int generation) {
        this.id = id;
        this.offset = offset;
        this.generation = generation;
    }

    public int getID() {
        return id;
    }

    public int getGeneration() {
        return generation;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    // the object stream holding the object, or -1
    public int getStreamID() {
        return streamID;
    }

    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }

    // allocated by the writer and not yet written
    public boolean isUnwritten() {
        // Relies on the writer giving unwritten entries a negative offset.
        return offset < 0;
    }

    public PdfObject getObj() {
        return obj;
    }

    public void setObj(PdfObject obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // A free entry is checked before the stream, giving for example "12 0 f", "12 0 in 7" or
        // "12 0 at 4711".
        return id + " " + generation + (isFree ? " f" : streamID >= 0 ? " in " + streamID : " at " + offset);
    }
}

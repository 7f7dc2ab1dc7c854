package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/** Progress of a document being rendered: which page of how many, and a message. */
public class RenderProgressEvent extends EventObject {
    private final int index, count;
    private final String message;

    /**
     * Stored as given; nothing checks that index is below count or that count is positive.
     */
    public RenderProgressEvent(Object source, int index, int count, String message) {
        super(source);
        this.index = index;
        this.count = count;
        this.message = message;
    }

    public int getIndex() { return index; }
    public int getCount() { return count; }
    public String getMessage() { return message; }
}

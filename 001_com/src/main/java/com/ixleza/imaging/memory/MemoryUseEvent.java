package com.ixleza.imaging.memory;

import java.util.EventObject;

/** The memory in use, the high watermark and the change in use since the last event. */
public class MemoryUseEvent extends EventObject {
    private final long memoryInUse;
    private final long highWatermark;
    private final long change;

    /**
     * Values are stored as given, and the event never changes.
     */
    public MemoryUseEvent(Object source, long memoryInUse, long highWatermark, long change) {
        super(source);
        this.memoryInUse = memoryInUse;
        this.highWatermark = highWatermark;
        this.change = change;
    }

    public long getMemoryInUse() {
        return memoryInUse;
    }

    public long getHighWatermark() {
        return highWatermark;
    }

    public long getChange() {
        return change;
    }
}

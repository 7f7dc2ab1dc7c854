package com.ixleza.imaging.memory;

/** One block of memory counted in a MemoryEntryCollection. */
public class SizedEntry {
    final MemoryEntryCollection owner;
    final Object key;
    /**
     * The size is fixed when the entry is made.
     */
    private final long size;

    public SizedEntry(MemoryEntryCollection owner, Object key, long size) {
        this.owner = owner;
        this.key = key;
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}

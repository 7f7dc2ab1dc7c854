/*
 * Process-wide singleton that keeps a running total of tracked pixel memory and notifies listeners
 * about it. Each allocation is registered under a unique key with its size, and each free removes
 * that key, updating memoryInUse under one lock. The add and subtract helpers note when the total
 * crosses the high watermark in either direction and accumulate the net change.
 * fireWatermarkEvents then delivers the pending events and clears them. Listeners run while the
 * lock is held, on the thread that allocated or freed.
 */
package com.ixleza.imaging.memory;

import javax.swing.event.EventListenerList;

public final class PixelMemoryTracker {

    private Object lock = new Object();
    private MemoryEntryCollection entries = new MemoryEntryCollection();
    private long memoryInUse = 0;
    /**
     * Starts at 1,000,000,000, in the same units as the sizes passed to memoryAllocated.
     */
    private long highWatermark = 1000000000;

    /*
     * Change in memory use accumulated by memoryAllocated() and memoryFreed().
     * This amount is fired in MemoryInUseChanged events.
     */
    private long pendingChange = 0;
    /*
     * Set when memory in use reaches the high watermark (during
     * memoryAllocated()).
     */
    private boolean exceededPending = false;
    /*
     * Set when memory in use drops below the high watermark (during
     * memoryFreed()).
     */
    private boolean droppedPending = false;
    private static PixelMemoryTracker instance;

    private EventListenerList exceededListeners = new EventListenerList();
    private EventListenerList droppedListeners = new EventListenerList();

    private EventListenerList inUseListeners = new EventListenerList();

    private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), };

    static {
        // Created eagerly at class initialization, so getMemory never returns null.
        instance = new PixelMemoryTracker();
    }

    // Reverses the XOR encoding of the message literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private PixelMemoryTracker() {
    }

    public static PixelMemoryTracker getMemory() {
        return instance;
    }

    public final long getMemoryInUse() {
        return memoryInUse;
    }

    public final long getHighWatermark() {
        return highWatermark;
    }

    /**
     * Changing the watermark fires nothing, even if memoryInUse is already on the other side; only
     * later allocations and frees are judged against the new value.
     */
    public final void setHighWatermark(long value) {
        if (value <= 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        highWatermark = value;
    }

    /**
     * The caller holds lock. A duplicate key is rejected before anything is added, so the total is
     * unchanged when this throws.
     */
    private void trackEntry(Object key, long size) {
        if (entries.hasEntry(key)) {
            throw new IllegalArgumentException(messages[3]);
        }
        entries.add(key, size);
        addMemoryInUse(size);
    }

    public final void memoryAllocated(Object key, long size) {
        synchronized (lock) {
            trackEntry(key, size);
            fireWatermarkEvents();
        }
    }

    public final void memoryFreed(Object key) {
        if (key == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        synchronized (lock) {
            if (!entries.hasEntry(key)) {
                throw new IllegalArgumentException(messages[2]);
            }
            long size = entries.removeEntry(key);
            subtractMemoryInUse(size);
            fireWatermarkEvents();
        }
    }

    private void addMemoryInUse(long amount) {
        memoryInUse += amount;
        // This is set only when the addition moves the total from below the watermark to at or
        // above it. With a watermark of 1000, adding 200 to 900 gives 1100 and sets exceeded;
        // adding 50 more (1150, from 1100) sets nothing. Clearing droppedPending keeps only the
        // latest direction pending.
        if (memoryInUse >= highWatermark && memoryInUse - amount < highWatermark) {
            droppedPending = false;
            exceededPending = true;
        }
        pendingChange += amount;
    }

    private void subtractMemoryInUse(long amount) {
        memoryInUse -= amount;
        // This is the mirror case: freeing 300 from 1100 with a watermark of 1000 leaves 800,
        // which was at or above the watermark before, so dropped is set.
        if (memoryInUse < highWatermark && memoryInUse + amount >= highWatermark) {
            exceededPending = false;
            droppedPending = true;
        }
        pendingChange -= amount;
    }

    /**
     * Each public call updates the total once and then fires, so at most one of exceeded or
     * dropped is pending here. All events carry the net change of that call, because pendingChange
     * resets only after the in-use event. A zero-size allocation fires no in-use event.
     */
    private void fireWatermarkEvents() {
        if (exceededPending) {
            exceededPending = false;
            fireExceededHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingChange));
        }
        if (droppedPending) {
            droppedPending = false;
            fireDroppedBelowHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingChange));
        }
        if (pendingChange != 0) {
            fireMemoryInUseChanged(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingChange));
            pendingChange = 0;
        }
    }

    protected void fireExceededHighWatermark(MemoryUseEvent evt) {
        dispatchEvent(exceededListeners, evt);
    }

    /**
     * EventListenerList keeps duplicates, so a listener added twice is called twice per event.
     */
    public final void addFireExceededHighWatermarkListener(MemoryUseEventListener listener) {
        exceededListeners.add(MemoryUseEventListener.class, listener);
    }

    public final void removeFireExceededHighWatermarkListener(MemoryUseEventListener listener) {
        exceededListeners.remove(MemoryUseEventListener.class, listener);
    }

    protected void fireDroppedBelowHighWatermark(MemoryUseEvent evt) {
        dispatchEvent(droppedListeners, evt);
    }

    public final void addDroppedBelowHighWatermarkListener(MemoryUseEventListener listener) {
        droppedListeners.add(MemoryUseEventListener.class, listener);
    }

    public final void removeDroppedBelowHighWatermarkListener(MemoryUseEventListener listener) {
        droppedListeners.remove(MemoryUseEventListener.class, listener);
    }

    protected void fireMemoryInUseChanged(MemoryUseEvent evt) {
        dispatchEvent(inUseListeners, evt);
    }

    public final void addMemoryInUseChanged(MemoryUseEventListener listener) {
        inUseListeners.add(MemoryUseEventListener.class, listener);
    }

    public final void removeMemoryInUseChanged(MemoryUseEventListener listener) {
        inUseListeners.remove(MemoryUseEventListener.class, listener);
    }

    private void dispatchEvent(EventListenerList list, MemoryUseEvent evt) {
        Object[] listeners = list.getListenerList();
        // Reverse loop is *correct* since we're skipping even slots which
        // are storing the class being listened to
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The add methods register under MemoryUseEventListener.class, so this matches their
            // entries. Reverse order calls the most recently added listener first. A listener that
            // throws stops the rest and propagates out of memoryAllocated or memoryFreed after the
            // total has already changed.
            if (listeners[i] == MemoryUseEventListener.class) {
                ((MemoryUseEventListener) listeners[i + 1]).memoryUseEventOccurred(evt);
            }
        }
    }
}

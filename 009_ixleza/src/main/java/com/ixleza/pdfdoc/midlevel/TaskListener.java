package com.ixleza.pdfdoc.midlevel;

/** Waits for a writing event; returns true when it is done and may be dropped. */
public interface TaskListener<T> {
    /**
     * Returning false keeps the listener for later events.
     */
    boolean task(CloneServices services, TaskEvent<T> event);
}

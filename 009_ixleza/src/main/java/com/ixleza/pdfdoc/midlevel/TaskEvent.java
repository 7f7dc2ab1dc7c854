package com.ixleza.pdfdoc.midlevel;

/** A writing event as a listener gets it: what happened, its memo and who sent it. */
public class TaskEvent<T> {
    /**
     * The fields are final, so each listener sees the values given at construction.
     */
    public final CloneEventType eventType;
    public final T memo;
    public final Object sender;

    public TaskEvent(CloneEventType eventType, T memo, Object sender) {
        this.eventType = eventType;
        this.memo = memo;
        this.sender = sender;
    }
}

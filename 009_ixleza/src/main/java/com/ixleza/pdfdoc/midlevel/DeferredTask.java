package com.ixleza.pdfdoc.midlevel;

/** A listener registered to run when its event comes, and the object that will send it. */
public class DeferredTask<T extends TaskListener<T>> {
    private final T task;
    private final Object sender;

    public DeferredTask(T task, Object sender) {
        this.task = task;
        this.sender = sender;
    }

    // true when the task is done
    boolean fire(CloneServices services, CloneEventType type) {
        return task.task(services, new TaskEvent<T>(type, task, sender));
    }
}

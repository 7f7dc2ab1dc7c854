package com.ixleza.pdfdoc.midlevel;

/** A listener registered to run when its event comes, with its memo and the object that will send it. */
public class DeferredTask<T> {
    private final TaskListener<T> task;
    private final T memo;
    private final Object sender;

    // a task that is its own memo
    @SuppressWarnings("unchecked")
    public DeferredTask(T task, Object sender) {
        // The task object must implement TaskListener, or the cast throws ClassCastException here.
        this((TaskListener<T>) task, task, sender);
    }

    public DeferredTask(TaskListener<T> task, T memo, Object sender) {
        this.task = task;
        this.memo = memo;
        this.sender = sender;
    }

    // true when the task is done
    boolean fire(CloneServices services, CloneEventType type) {
        // A new event on each call, carrying this task's memo and sender.
        return task.task(services, new TaskEvent<T>(type, memo, sender));
    }
}

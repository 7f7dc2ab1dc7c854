package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/** The tasks that wait for a point of the writing (the end of the file, a finished catalog). */
@AtalaInternal
public class CloneServices {
    private final List<DeferredTask<?>> tasks = new ArrayList<DeferredTask<?>>();

    public void registerDeferredTask(DeferredTask<?> task) {
        tasks.add(task);
    }

    // runs every waiting task; those done are dropped
    public void processTasks(CloneEventType type, Object sender) {
        // Walks a copy, so a task may register others while firing; new ones wait for the next
        // event. Tasks that return false stay registered.
        for (DeferredTask<?> task : new ArrayList<DeferredTask<?>>(tasks))
            if (task.fire(this, type))
                tasks.remove(task);
    }
}

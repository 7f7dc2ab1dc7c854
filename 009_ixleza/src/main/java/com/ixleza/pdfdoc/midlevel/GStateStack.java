package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;
import java.util.Deque;

/** The saved graphics states (q and Q) above the current one. */
@AtalaInternal
public class GStateStack {
    private final Deque<GState> saved = new ArrayDeque<GState>();
    private GState current = new GState();

    public GState getCurrent() {
        return current;
    }

    void save() {
        // A copy is saved while current stays in use and keeps changing; restore brings the copy
        // back.
        saved.push(new GState(current));
    }

    void restore() {
        // A Q with no matching q is ignored.
        if (!saved.isEmpty())
            current = saved.pop();
    }
}

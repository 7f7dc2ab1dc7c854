package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a tree depth-first: each node before its kids.
 */
abstract class PreOrderIterator<T> implements Iterator<T> {
    /**
     * The top of the stack is the level being walked; lower entries resume once it runs out.
     */
    private final Deque<Iterator<? extends T>> pending = new ArrayDeque<Iterator<? extends T>>();

    PreOrderIterator(Iterator<? extends T> roots) {
        pending.push(roots);
    }

    /** The kids of a node, or null when it has none. */
    abstract Iterator<? extends T> kids(T node);

    @Override
    public boolean hasNext() {
        // Drops exhausted levels, so peek() always has a node ready.
        while (!pending.isEmpty() && !pending.peek().hasNext()) {
            pending.pop();
        }
        return !pending.isEmpty();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        T node = pending.peek().next();
        // Kids go on top, so they come out before the node's later siblings.
        Iterator<? extends T> kids = kids(node);
        // A null kids iterator marks a leaf. An empty one also works, because hasNext drops it.
        if (kids != null) {
            pending.push(kids);
        }
        return node;
    }
}

package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldNode;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a mid-level field tree depth-first: the root, then each node before its kids.
 */
class DFNodeIterator implements Iterator<Object> {
    private final Deque<Iterator<Object>> pending = new ArrayDeque<Iterator<Object>>();

    DFNodeIterator(DFNodeVisitor visitor) {
        pending.push(Collections.<Object>singletonList(DFNodeVisitor.getRoot(visitor)).iterator());
    }

    @Override
    public boolean hasNext() {
        while (!pending.isEmpty() && !pending.peek().hasNext()) {
            pending.pop();
        }
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object node = pending.peek().next();
        if (node instanceof FieldNode) {
            pending.push(((FieldNode) node).getKids().iterator());
        }
        return node;
    }
}

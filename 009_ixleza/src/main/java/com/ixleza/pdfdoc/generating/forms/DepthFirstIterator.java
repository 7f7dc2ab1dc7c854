package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of a form depth-first: each element before its kids.
 */
class DepthFirstIterator implements Iterator<FormElement> {
    private final Deque<Iterator<FormElement>> pending = new ArrayDeque<Iterator<FormElement>>();

    DepthFirstIterator(DepthFirstIterable iterable) {
        pending.push(DepthFirstIterable.getForm(iterable).getFields().iterator());
    }

    @Override
    public boolean hasNext() {
        while (!pending.isEmpty() && !pending.peek().hasNext()) {
            pending.pop();
        }
        return !pending.isEmpty();
    }

    @Override
    public FormElement next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        FormElement element = pending.peek().next();
        pending.push(element.getChildFields().iterator());
        return element;
    }
}

/*
 * Yields a form's top-level fields, then their kids, level by level.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of a form breadth-first: level by level.
 */
class BreadthFirstIterator implements Iterator<FormElement> {
    private final Deque<FormElement> pending = new ArrayDeque<FormElement>();

    BreadthFirstIterator(BreadthFirstIterable iterable) {
        // The queue starts with every top-level field of the form, in list order.
        pending.addAll(BreadthFirstIterable.getForm(iterable).getFields());
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public FormElement next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }
        FormElement element = pending.removeFirst();
        // Kids queue behind everything already waiting, so they come after all elements of their
        // parent's level.
        pending.addAll(element.getChildFields());
        return element;
    }
}

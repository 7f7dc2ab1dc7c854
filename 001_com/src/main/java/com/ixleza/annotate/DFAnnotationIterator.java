/*
 * Walks an annotation tree without recursion, keeping a stack of annotations still to visit. A
 * layer's items are pushed only when next() returns that layer, so the walk sees each item list as
 * it stands at that moment.
 */
package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Walks an annotation and the items of its layers depth-first, each layer before its items. */
class DFAnnotationIterator implements Iterator<AnnotationData>
{
    private final Deque<AnnotationData> pending = new ArrayDeque<AnnotationData>();

    DFAnnotationIterator(DFAnnotationDataIterator tree)
    {
        // A null root leaves the stack empty, so hasNext() is false at once.
        AnnotationData root = DFAnnotationDataIterator.getAnnotation(tree);
        if (root != null)
            pending.push(root);
    }

    @Override
    public boolean hasNext()
    {
        return !pending.isEmpty();
    }

    @Override
    public AnnotationData next()
    {
        if (pending.isEmpty())
            throw new NoSuchElementException();
        AnnotationData annotation = pending.pop();
        if (annotation instanceof LayerData)
        {
            List<AnnotationData> items = ((LayerData) annotation).getItems();
            // Pushed last to first so the first item is popped next: for items [A, B], B goes in,
            // then A, and next() returns A before B.
            for (int i = items.size() - 1; i >= 0; i--)
                pending.push(items.get(i));
        }
        return annotation;
    }
}

package com.ixleza.pdfdoc.generating.forms;

import java.util.Iterator;

/**
 * Walks the elements of a form depth-first: each element before its kids.
 */
class DepthFirstIterator extends PreOrderIterator<FormElement> {
    DepthFirstIterator(DepthFirstIterable iterable) {
        // Starts at the form's top-level fields in list order.
        super(DepthFirstIterable.getForm(iterable).getFields().iterator());
    }

    @Override
    Iterator<? extends FormElement> kids(FormElement element) {
        // Every element is asked for kids; an empty list ends that branch.
        return element.getChildFields().iterator();
    }
}

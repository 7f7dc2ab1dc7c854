package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldNode;

import java.util.Collections;
import java.util.Iterator;

/**
 * Walks a mid-level field tree depth-first: the root, then each node before its kids.
 */
class DFNodeIterator extends PreOrderIterator<Object> {
    DFNodeIterator(DFNodeVisitor visitor) {
        // The walk starts from a one-element list holding the root.
        super(Collections.<Object>singletonList(DFNodeVisitor.getRoot(visitor)).iterator());
    }

    @Override
    Iterator<Object> kids(Object node) {
        // Null means no kids: only field nodes are descended into.
        return node instanceof FieldNode ? ((FieldNode) node).getKids().iterator() : null;
    }
}

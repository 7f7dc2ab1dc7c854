/*
 * Lets a for-each loop visit every node of a mid-level field tree, root first and then each level
 * in turn.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a mid-level field tree breadth-first: the root, then its tree level by level.
 */
public class BFNodeVisitor implements Iterable<Object> {
    private final FieldNode root;

    public BFNodeVisitor(FieldNode root) {
        if (root == null) {
            throw new IllegalArgumentException("root");
        }
        this.root = root;
    }

    @Override
    public Iterator<Object> iterator() {
        // Each call to iterator starts its own queue at the root, so the tree can be walked again.
        final Deque<Object> pending = new ArrayDeque<Object>();
        pending.add(root);
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return !pending.isEmpty();
            }

            @Override
            public Object next() {
                if (pending.isEmpty()) {
                    throw new NoSuchElementException();
                }
                Object node = pending.removeFirst();
                if (node instanceof FieldNode) {
                    // Kids join the back of the queue: root R with kids A, B and A with kid C
                    // yields R, A, B, C; objects that are not FieldNodes add no kids.
                    pending.addAll(((FieldNode) node).getKids());
                }
                return node;
            }
        };
    }
}

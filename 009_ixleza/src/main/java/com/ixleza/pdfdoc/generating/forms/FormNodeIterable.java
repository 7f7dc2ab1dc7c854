/*
 * Enumerates the nodes of a form field tree from a fixed root, choosing depth-first or
 * breadth-first order from the flag given at construction.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldNode;
import com.ixleza.products.AtalaInternal;

import java.util.Iterator;

/** Enumerates the nodes of a form field tree, either depth-first or
 * breadth-first.
 */
@AtalaInternal
public class FormNodeIterable implements Iterable<Object>
{
    private boolean depthFirst;
    FieldNode root;

    public FormNodeIterable(boolean depthFirst, FieldNode root) throws Exception
    {
        this.depthFirst = depthFirst;
        if (root == null)
            throw new IllegalArgumentException(message);
        this.root = root;
    }

    @Override
    public Iterator<Object> iterator()
    {
        // A new visitor is built on every call, so each iterator starts over from the root.
        if (depthFirst)
            return new DFNodeVisitor(root).iterator();
        else
            return new BFNodeVisitor(root).iterator();
    }

    private static final String message = "";
}

package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldNode;

import java.util.Iterator;

/** Provides iterative, depth-first access to the nodes in a form field tree.
 * 
 * The nodes come from the mid-level representation of the input PDF and are
 * stored in a tree structure.  Ask <tt>DFNodeVisitor</tt> for an
 * <tt>Iterator</tt>, and it gives you an ordered visit to the nodes of the tree.
 */
public class DFNodeVisitor implements Iterable<Object>
{

    /** Creates a new instance of <tt>DFNodeVisitor</tt>.
     *
     * @param root The root of the tree this visitor is going to walk.
     */
    public DFNodeVisitor(FieldNode root)
    {
        if (root == null)
            throw new IllegalArgumentException(message);
        _root = root;
    }

    /** Gets an <tt>Iterator</tt> to the underlying object's elements in
     * depth-first order.
     * @see DFNodeIterator
     * @return A new <tt>DFNodeIterator</tt> instance.
     */
    @Override
    public Iterator<Object> iterator()
    {
        return new DFNodeIterator(this);
    }

    static FieldNode getRoot(DFNodeVisitor visitor)
    {
        return visitor._root;
    }

    //<editor-fold defaultstate="collapsed" desc="Fields">
    private FieldNode _root;
    private static final String message = "";
//</editor-fold>

}

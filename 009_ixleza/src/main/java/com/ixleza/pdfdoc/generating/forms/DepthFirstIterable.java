package com.ixleza.pdfdoc.generating.forms;

import java.util.Iterator;

/**
 * Provides <tt>Iterator</tt> objects to visit a <tt>PdfForm</tt>'s elements in depth-first
 * order.
 */
class DepthFirstIterable implements Iterable<FormElement>
{
    private PdfForm form;

    public DepthFirstIterable(PdfForm form)
    {
        if (form == null)
            throw new IllegalArgumentException(message);
        this.form = form;
    }

    /** Gets an <tt>Iterator</tt> to the underlying object's elements in
     * depth-first order.
     * @see DepthFirstIterator
     * @return A new <tt>DepthFirstIterator</tt> instance.
     */
    @Override
    public Iterator<FormElement> iterator()
    {
        return new DepthFirstIterator(this);
    }

    static PdfForm getForm(DepthFirstIterable iterable)
    {
        return iterable.form;
    }

    private static final String message = "";
}

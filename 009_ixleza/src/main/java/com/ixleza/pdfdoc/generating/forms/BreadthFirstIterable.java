package com.ixleza.pdfdoc.generating.forms;

import java.util.Iterator;

class BreadthFirstIterable implements Iterable<FormElement>
{
    private PdfForm form;

    public BreadthFirstIterable(PdfForm form) 
    {
        if (form == null)
            throw new IllegalArgumentException(message);
        this.form = form;
    }

    /** Gets an <tt>Iterator</tt> to the underlying object's elements in
     * breadth-first order.
     * @see BreadthFirstIterator
     * @return A new <tt>BreadthFirstIterator</tt> instance.
     */
    @Override
    public Iterator<FormElement> iterator() 
    {
        return new BreadthFirstIterator(this);
    }

    static PdfForm getForm(BreadthFirstIterable iterable)
    {
        return iterable.form;
    }

    private static final String message = "";
}

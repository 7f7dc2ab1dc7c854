package com.ixleza.pdfdoc.generating.annotations;

/**
 * The line from a text box to the point it points at (the /CL entry).
 */
public abstract class CalloutLine {
    /**
     * Returns the points of the line as numbers, in the order /CL takes them.
     */
    public abstract double[] toDoubleArray();
}

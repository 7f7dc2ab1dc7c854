/*
 * Holds a PDF number as a double plus a flag recording which constructor made it, so integers
 * print with no decimal part.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF number, integer or real.
 */
@AtalaInternal
public class IntValue extends PdfObject {
    private final double value;
    /**
     * Decides toString's form. getIValue truncates toward zero whatever the flag, e.g. 2.7 gives 2
     * and -2.7 gives -2.
     */
    private final boolean isInt;

    public IntValue(int value) {
        this.value = value;
        this.isInt = true;
    }

    public IntValue(double value) {
        this.value = value;
        this.isInt = false;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NUMBER;
    }

    public boolean isInt() {
        return isInt;
    }

    public int getIValue() {
        return (int) value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return isInt ? Integer.toString((int) value) : Double.toString(value);
    }
}

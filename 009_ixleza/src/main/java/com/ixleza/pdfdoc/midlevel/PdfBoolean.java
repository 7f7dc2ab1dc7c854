/*
 * Holds one immutable boolean value, which getType reports as BOOLEAN.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF boolean.
 */
@AtalaInternal
public class PdfBoolean extends PdfObject {
    private final boolean value;

    public PdfBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.BOOLEAN;
    }

    public boolean getValue() {
        return value;
    }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A property value as written into the dictionary under construction. */
@AtalaInternal
public final class PdfPropertyValue {
    /**
     * Held as given, not copied, and may be null.
     */
    private final Object value;

    public PdfPropertyValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

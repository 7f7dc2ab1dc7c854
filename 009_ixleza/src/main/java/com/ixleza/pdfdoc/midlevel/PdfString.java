/*
 * Holds a literal string's characters as an immutable value; equality and hashing go by those
 * characters alone, so two instances with the same text match as map keys and in equals checks.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF literal string: its characters after escapes, one char per byte.
 */
@AtalaInternal
public class PdfString extends PdfObject {
    private final String value;

    public PdfString(String value) {
        this.value = value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.STRING;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfString && ((PdfString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "(" + value + ")";
    }
}

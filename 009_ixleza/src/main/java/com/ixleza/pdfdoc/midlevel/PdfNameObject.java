/*
 * Holds a name's text; two names are equal when their text is equal, and toString puts the slash
 * back.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF name, without its leading slash.
 */
@AtalaInternal
public class PdfNameObject extends PdfObject {
    private final String value;

    public PdfNameObject(String value) {
        this.value = value;
    }

    public static PdfNameObject fromString(String value) {
        return new PdfNameObject(value);
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NAME;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the text, in step with hashCode, so names work as map keys; an instance of
        // a subclass with the same text counts as equal too.
        return o instanceof PdfNameObject && ((PdfNameObject) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "/" + value;
    }
}

/*
 * Stands for the PDF null object: its type is NULL and its text is null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The PDF null object.
 */
@AtalaInternal
public class PdfNull extends PdfObject {
    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NULL;
    }

    @Override
    public String toString() {
        return "null";
    }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of objects parsed from a PDF token stream; X_OBJECT is an image's Type, written as its PDF name.
 */
@AtalaInternal
public enum PdfObjectType {
    NUMBER, BOOLEAN, NAME, STRING, BINARY_DATA, ARRAY, DICTIONARY, STREAM, NULL,
    OBJECT_DEF, PROCEDURE, MARK, SIG_REF,
    /**
     * Only X_OBJECT overrides toString, giving the PDF name; the others keep the constant's name,
     * e.g. NULL.
     */
    X_OBJECT {
        @Override
        public String toString() {
            return "XObject";
        }
    }
}

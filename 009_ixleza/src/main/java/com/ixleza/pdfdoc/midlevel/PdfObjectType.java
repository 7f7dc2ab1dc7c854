package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of objects parsed from a PDF token stream.
 */
@AtalaInternal
public enum PdfObjectType {
    NUMBER, BOOLEAN, NAME, STRING, BINARY_DATA, ARRAY, DICTIONARY, STREAM, NULL,
    OBJECT_DEF, PROCEDURE, MARK, SIG_REF, X_OBJECT
}

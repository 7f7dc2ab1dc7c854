package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Resolves a keyword of the token stream to the object or operator it stands for.
 */
@AtalaInternal
public interface ObjectLookup {
    /**
     * Gives what the keyword's text stands for, an object or an operator.
     */
    PdfObject get(String name);
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a mark on the parser's stack opens.
 */
@AtalaInternal
public enum MarkType {
    /**
     * In a file, a dictionary opens with << and an array opens with [.
     */
    DICTIONARY, ARRAY
}

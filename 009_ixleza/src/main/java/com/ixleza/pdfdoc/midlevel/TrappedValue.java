package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Trapped entry of the document information: True, False, Unknown, or absent.
 */
@AtalaInternal
public enum TrappedValue {
    /**
     * NONE means the entry is absent, not a written value.
     */
    TRUE, FALSE, UNKNOWN, NONE
}

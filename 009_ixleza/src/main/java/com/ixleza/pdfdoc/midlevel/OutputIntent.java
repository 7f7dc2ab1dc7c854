package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An output intent of the catalog. */
@AtalaInternal
public class OutputIntent extends DelayableObject {
}

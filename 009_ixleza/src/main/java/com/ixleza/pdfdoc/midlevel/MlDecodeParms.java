package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A parameter dictionary of the model; entries it does not name stay in its extra entries. */
@AtalaInternal
public class MlDecodeParms extends DelayableObject {
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An object of the model that is always held by reference (the N, R and D entries of a reference set). */
@AtalaInternal
public class PdfObjectReference extends DelayableObject {
}

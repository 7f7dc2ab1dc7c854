package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Base of the markup annotations. */
@AtalaInternal
public class MarkupAnnotation extends Annotation {
}

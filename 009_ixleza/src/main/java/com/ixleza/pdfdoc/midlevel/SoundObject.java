package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A sound object: a stream of samples. */
@AtalaInternal
public class SoundObject extends PdfStream {
}

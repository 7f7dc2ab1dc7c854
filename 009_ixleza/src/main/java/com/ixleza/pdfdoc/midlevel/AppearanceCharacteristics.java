package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The appearance characteristics of a widget (MK). */
@AtalaInternal
public class AppearanceCharacteristics extends DelayableObject {
}

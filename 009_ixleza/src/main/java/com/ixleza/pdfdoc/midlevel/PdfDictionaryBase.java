package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/** Base of the signature dictionary: its time of signing (M). */
@AtalaInternal
public class PdfDictionaryBase extends DelayableObject {
    private DateTime m;

    @MemberFlags(flags = 4)
    public final DateTime getM() {
        return m;
    }

    public final void setM(DateTime m) {
        this.m = m;
    }
}

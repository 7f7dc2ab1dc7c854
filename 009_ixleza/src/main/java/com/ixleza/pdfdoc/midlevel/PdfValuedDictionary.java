package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A dictionary whose version is named by its V entry (the transform parameters). */
@AtalaInternal
public class PdfValuedDictionary extends DelayableObject {
    /**
     * Null until set; the version is kept as text, not parsed.
     */
    private String v;

    @MemberFlags(flags = 8)
    public final String getV() {
        return v;
    }

    public final void setV(String v) {
        this.v = v;
    }
}

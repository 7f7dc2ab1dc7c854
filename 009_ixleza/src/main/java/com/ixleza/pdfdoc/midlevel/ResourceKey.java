package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A resource category of a page's /Resources dictionary.
 */
@AtalaInternal
public enum ResourceKey {
    /**
     * Each constant carries its key in the Resources dictionary, which differs from the Java name:
     * COLOR_SPACE is ColorSpace.
     */
    FONT("Font"), XOBJECT("XObject"), COLOR_SPACE("ColorSpace");

    private final String pdfName;

    ResourceKey(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getPdfName() {
        return pdfName;
    }
}

package com.ixleza.pdfdoc.midlevel;

/** The Subtype of an XObject, written as its PDF name. */
public enum ObjectSubtype {
    IMAGE;

    @Override
    public String toString() {
        // The PDF name without its slash, as it follows /Subtype.
        return "Image";
    }
}

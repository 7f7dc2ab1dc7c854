package com.ixleza.pdfdoc.midlevel;

/** The highlighting modes of a widget (H): none, invert, outline, push, toggle. */
public enum HighlightMode {
    /**
     * The constant names are the letters of the PDF H values.
     */
    N, I, O, P, T
}

package com.ixleza.pdfdoc;

/** The styles of a bookmark's text. */
public enum FontStyle {
    BOLD, ITALIC
}

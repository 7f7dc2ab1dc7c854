package com.ixleza.pdfdoc.generating.rendering;

/** The rule that decides the inside of a path. */
public enum PdfFillMethod {
    NON_ZERO_WINDING, EVEN_ODD
}

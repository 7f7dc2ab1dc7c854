package com.ixleza.pdfdoc.generating.color;

/** A colour for generated PDF content. */
public abstract class PdfColor {
}

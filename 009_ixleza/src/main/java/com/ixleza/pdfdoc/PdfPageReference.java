package com.ixleza.pdfdoc;

/** A reference to a page of a document. */
public abstract class PdfPageReference {
    /**
     * Subclasses say how they name their page; INDEXED is the only kind so far.
     */
    public abstract PdfPageReferenceType getReferenceType();
}

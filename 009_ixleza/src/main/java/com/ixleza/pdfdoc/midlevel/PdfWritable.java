package com.ixleza.pdfdoc.midlevel;

/** An object that writes itself as PDF syntax. */
public interface PdfWritable {
    /**
     * Declares no checked exceptions, so an implementation can't throw IOException.
     */
    void toStream(XrefEntry owner, PdfDocumentWriter writer);
}

package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/** An object written as a PDF stream, always as an indirect object. */
public interface StreamableObject {
    /**
     * owner is the entry being written; the implementation emits the whole indirect object.
     */
    void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException;
}

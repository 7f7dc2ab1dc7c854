package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfDocument;

/** Signs a document read from a file. */
public class PdfDocumentSigner {
    private final PdfDocument document;

    public PdfDocumentSigner(PdfDocument document) {
        // The signer keeps the document it was given and never replaces it.
        this.document = document;
    }

    public PdfDocument getDocument() {
        return document;
    }
}

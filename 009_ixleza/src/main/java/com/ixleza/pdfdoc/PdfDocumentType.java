package com.ixleza.pdfdoc;

/** The kind of PDF a document is written as: plain, or PDF/A-1b. */
public enum PdfDocumentType {
    PDF, PDF_A_1B
}

package com.ixleza.pdfdoc;

/** The kind of PDF document written: a plain PDF, or PDF/A-1b (which keeps to PDF 1.4). */
public enum PdfDocumentType {
    /**
     * PDF_A_1B output keeps to PDF 1.4.
     */
    PDF, PDF_A_1B
}

package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

/** A document being signed, as a repair context sees it: the document it signs. */
class PdfDocumentSignerBackend extends DocumentBackend {
    /**
     * Built once, when the backend is made, from the document the signer held then.
     */
    private final PdfDocumentBackend doc;

    PdfDocumentSignerBackend(PdfDocumentSigner signer) {
        doc = new PdfDocumentBackend(signer.getDocument());
    }

    @Override
    int getPageCount() {
        // Page count and repair options both come from the signed document.
        return doc.getPageCount();
    }

    @Override
    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}

package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/** A generated document, as a repair context sees it: it is not read, so it has no repair options. */
class PdfGeneratedDocumentBackend extends DocumentBackend {
    private final PdfGeneratedDocument doc;

    PdfGeneratedDocumentBackend(PdfGeneratedDocument doc) {
        this.doc = doc;
    }

    @Override
    int getPageCount() {
        // Read from the live page list on each call, so pages added later are counted.
        return doc.getPages().size();
    }

    @Override
    RepairOptions getRepairOptions() {
        // A generated document is not read from a file, so callers must accept null here.
        return null;
    }
}

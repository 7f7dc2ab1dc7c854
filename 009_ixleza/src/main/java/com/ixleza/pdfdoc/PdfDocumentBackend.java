package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/** A document read from a file, as a repair context sees it. */
class PdfDocumentBackend extends DocumentBackend {
    private final PdfDocument doc;

    PdfDocumentBackend(PdfDocument doc) {
        this.doc = doc;
    }

    @Override
    int getPageCount() {
        // Counts the pages at the time of the call, so pages added later are included.
        return doc.getPages().size();
    }

    @Override
    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}

package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/** What a repair context asks of the document it validates. */
abstract class DocumentBackend {
    abstract int getPageCount();

    abstract RepairOptions getRepairOptions();
}

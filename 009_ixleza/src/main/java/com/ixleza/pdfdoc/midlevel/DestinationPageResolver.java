package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * A destination read with a page number instead of a page: the page is set when the
 * catalog's pages are known.
 */
@AtalaInternal
public class DestinationPageResolver {
    /**
     * Kept unresolved until resolve() runs, once the catalog's page tree has been read.
     */
    private final PdfExplicitDestination destination;
    private final PdfDocument catalog;
    private final int pageIndex;

    public DestinationPageResolver(PdfExplicitDestination destination, PdfDocument catalog, int pageIndex,
            MidLevelDocument document, Object owner) {
        this.destination = destination;
        this.catalog = catalog;
        this.pageIndex = pageIndex;
    }

    /**
     * Reads the page list at call time, so it must run after the pages are loaded. An index
     * outside 0..size-1 leaves the destination's page unset.
     */
    public void resolve() {
        List<PdfPage> kids = catalog.getPages().getKids();
        if (pageIndex >= 0 && pageIndex < kids.size())
            destination.setPage(kids.get(pageIndex));
    }
}

/*
 * Maps a page reference to a page of a mid-level document by its zero-based index among the kids
 * of the catalog's page list.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

/** Finds the mid-level page a page reference names, among the pages of a catalog. */
@AtalaInternal
public class PageReferenceResolver {
    private final PdfDocument catalog;

    public PageReferenceResolver(PdfDocument catalog) {
        this.catalog = catalog;
    }

    public PdfPage get(PdfPageReference reference) {
        int index = ((PdfIndexedPageReference) reference).getPageIndex();
        // An index out of range throws PdfException: in a 3-page document, index 3 fails with a
        // message giving both numbers.
        if (index < 0 || index >= catalog.getPages().getKids().size())
            throw new PdfException("No page " + index + " in a document of " + catalog.getPages().getKids().size() + " pages");
        return catalog.getPages().getKids().get(index);
    }
}

/*
 * Carries, unchanged after construction, the generated page an annotation is written onto and that
 * page's import resource info.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;

/** What an annotation needs while it is written onto a page. */
public class ProjectionContext {
    private final PdfGeneratedPage proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public ProjectionContext(PdfGeneratedPage proxy, ImportResourceInfo pageImportResourceInfo) {
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    public PdfGeneratedPage getProxy() { return proxy; }
    public ImportResourceInfo getPageImportResourceInfo() { return pageImportResourceInfo; }
}

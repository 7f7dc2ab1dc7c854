package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/** A font of a generated document, with its metrics. */
public abstract class PdfFontResource extends PdfResource {
    /**
     * Null until a subclass sets it, which PdfTrueTypeFontResource does in its constructor.
     */
    private PdfFontMetrics metrics;

    protected PdfFontResource() {
    }

    public PdfFontMetrics getMetrics() { return metrics; }

    /**
     * Protected so that only font kinds decide where their metrics come from.
     */
    protected void setMetrics(PdfFontMetrics metrics) { this.metrics = metrics; }
}

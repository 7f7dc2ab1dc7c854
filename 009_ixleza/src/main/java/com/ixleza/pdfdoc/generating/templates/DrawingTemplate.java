/*
 * Holds a template's bounds, its drawing list and optional import information. The bounds can
 * never be null, which the constructor and setBounds both enforce through the same check.
 */
package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/** A reusable drawing (written as a form XObject): its bounds and drawing list. */
public class DrawingTemplate {
    private PdfBounds bounds;
    /**
     * Created once and changed in place: callers add renderables to this list, since there is no
     * setter to replace it.
     */
    private final DrawingList drawingList = new DrawingList();
    private ImportResourceInfo importResourceInfo;

    public DrawingTemplate(PdfBounds bounds) {
        setBounds(bounds);
    }

    public PdfBounds getBounds() { return bounds; }

    public void setBounds(PdfBounds bounds) {
        if (bounds == null)
            throw new IllegalArgumentException("bounds must not be null");
        this.bounds = bounds;
    }

    public DrawingList getDrawingList() { return drawingList; }

    public ImportResourceInfo getImportResourceInfo() { return importResourceInfo; }

    public void setImportResourceInfo(ImportResourceInfo info) { importResourceInfo = info; }
}

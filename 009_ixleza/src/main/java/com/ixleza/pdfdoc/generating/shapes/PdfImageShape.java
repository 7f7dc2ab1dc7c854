package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/** An image resource of the document placed on a page, at its size in PDF units. */
public class PdfImageShape {
    private final String imageResourceId;
    private PdfBounds bounds;

    public PdfImageShape(String imageResourceId, PdfBounds bounds) {
        this.imageResourceId = imageResourceId;
        this.bounds = bounds;
    }

    public void setLocation(PdfPoint location) {
        bounds = new PdfBounds(location.getX(), location.getY(), bounds.getWidth(), bounds.getHeight());
    }
}

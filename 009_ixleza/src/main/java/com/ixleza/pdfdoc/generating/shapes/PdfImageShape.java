/*
 * Places one image resource of the document on a page. The shape keeps the resource id and a
 * bounds rectangle, and render hands both to the page's drawing surface between begin and end. The
 * name is only stored for the PdfRenderable contract.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/** An image resource of the document placed on a page, at its size in PDF units. */
public class PdfImageShape implements PdfRenderable {
    private final String imageResourceId;
    private PdfBounds bounds;
    private String name;

    public PdfImageShape(String imageResourceId, PdfBounds bounds) {
        this.imageResourceId = imageResourceId;
        this.bounds = bounds;
    }

    public void setLocation(PdfPoint location) {
        // Moves the image without resizing it: the new bounds keeps width and height and takes its
        // left and bottom from the location.
        bounds = new PdfBounds(location.getX(), location.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        PdfDrawingSurface s = renderer.getDrawingSurface();
        s.begin();
        s.placeImage(imageResourceId, null, bounds);
        s.end();
    }

    @Override
    public String getName() { return name; }

    @Override
    public void setName(String name) { this.name = name; }
}

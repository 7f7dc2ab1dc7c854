/*
 * Declares, with no behaviour of its own, the drawing operations a concrete surface implements:
 * building paths and rectangles, painting them, clipping, changing the transformation, placing
 * images and templates by id, and marking content.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** The drawing operations of a page renderer: paths, painting, clipping, images and templates. */
public abstract class PdfDrawingSurface {
    public abstract void begin();
    public abstract void end();
    /**
     * addPath and addRect each come as the shape alone, with a point, or with a transformation.
     */
    public abstract void addPath(Iterable<PdfPathOperation> path);
    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint location);
    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transformation);
    public abstract void addRect(PdfBounds bounds);
    public abstract void addRect(PdfBounds bounds, PdfPoint location);
    public abstract void addRect(PdfBounds bounds, PdfTransform transformation);
    /**
     * Painting calls carry their own line style, fill method and colours as arguments.
     */
    public abstract void stroke(PdfLineStyle lineStyle, PdfColor lineColor);
    public abstract void fill(PdfFillMethod method, PdfColor fillColor);
    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor lineColor);
    public abstract void clip(PdfFillMethod method);
    public abstract void clip(PdfFillMethod method, boolean eraseClippedPath);
    public abstract void applyTransformation(PdfTransform transform);
    /**
     * Images and templates are named by id; placeImage also takes an intent, and each places by
     * point, bounds or transformation.
     */
    public abstract void placeImage(String id, String intent, PdfPoint location);
    public abstract void placeImage(String id, String intent, PdfBounds bounds);
    public abstract void placeImage(String id, String intent, PdfTransform transformation);
    public abstract void placeTemplate(String id, PdfPoint location);
    public abstract void placeTemplate(String id, PdfBounds bounds);
    public abstract void placeTemplate(String id, PdfTransform transformation);
    public abstract void beginMarkedContent(String tag);
    public abstract void endMarkedContent();
}

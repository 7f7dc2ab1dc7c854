/*
 * Records a renderer's current transformation, fill and stroke colours, line style and local font
 * name, and can be copied so a saved state owns its transform and line style.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** What a content renderer knows of the graphics state: CTM, colours, line style and font. */
public class GraphicsStateSnapshot {
    private final PdfTransform ctm;
    private PdfColorValue fillColor, strokeColor;
    private final PdfLineStyle lineStyle;
    private String localFontName;

    public GraphicsStateSnapshot() {
        // Starts from the identity transform, single-component colours of 0 with no colour space,
        // a copy of the default line style and an empty font name.
        ctm = PdfTransform.identity();
        fillColor = new PdfColorValue(new double[] { 0 }, null);
        strokeColor = new PdfColorValue(new double[] { 0 }, null);
        lineStyle = new PdfLineStyle(PdfLineStyle.getDefault());
        localFontName = "";
    }

    public GraphicsStateSnapshot(GraphicsStateSnapshot other) {
        ctm = new PdfTransform(0, 0, 0, 0, 0, 0);
        // The six matrix entries go into a new transform; colours and font name are shared with
        // other, while the line style is copied.
        System.arraycopy(other.ctm.getMatrix(), 0, ctm.getMatrix(), 0, 6);
        fillColor = other.fillColor;
        strokeColor = other.strokeColor;
        lineStyle = new PdfLineStyle(other.lineStyle);
        localFontName = other.localFontName;
    }

    public PdfTransform getCTM() { return ctm; }
    public PdfColorValue getFillColor() { return fillColor; }
    public void setFillColor(PdfColorValue c) { fillColor = c; }
    public PdfColorValue getStrokeColor() { return strokeColor; }
    public void setStrokeColor(PdfColorValue c) { strokeColor = c; }
    public PdfLineStyle getLineStyle() { return lineStyle; }
    public String getLocalFontName() { return localFontName; }
}

/*
 * Builds a filled path by appending move, line, curve and close operations in call order;
 * PdfShape.render fills them with the non-zero winding rule, since the line width is always 0.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/** A filled path. */
public class PdfPath extends PdfShape {
    private final List<PdfPathOperation> ops = new ArrayList<>();

    public PdfPath(PdfColor color) {
        super(color, 0);
    }

    public void moveTo(double x, double y) { ops.add(PdfPathOperation.moveTo(x, y)); }
    public void lineTo(double x, double y) { ops.add(PdfPathOperation.lineTo(x, y)); }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        ops.add(PdfPathOperation.curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3)));
    }

    public void close() { ops.add(PdfPathOperation.close()); }

    /**
     * Returns the live list that outline also returns, so changes made through it change what is
     * drawn.
     */
    public List<PdfPathOperation> getPathOperations() { return ops; }

    @Override
    List<PdfPathOperation> outline() { return ops; }

    /** The box around all points of the path. */
    public PdfBounds getBounds() {
        // Starts with inverted extremes so the first point sets all four; if no operation has a
        // point, x0 stays above x1 and the result is PdfBounds.empty(). Curve control points count
        // too, so the box can be larger than the drawn curve; moveTo(0,0), lineTo(10,5) gives [0,
        // 0, 10, 5].
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (PdfPathOperation op : ops)
            for (PdfPoint p : op.getPoints()) {
                x0 = Math.min(x0, p.getX());
                y0 = Math.min(y0, p.getY());
                x1 = Math.max(x1, p.getX());
                y1 = Math.max(y1, p.getY());
            }
        return x0 > x1 ? PdfBounds.empty() : new PdfBounds(x0, y0, x1 - x0, y1 - y0);
    }
}

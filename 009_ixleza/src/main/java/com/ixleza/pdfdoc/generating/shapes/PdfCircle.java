/*
 * Describes a circle as a PdfShape whose outline is four Bézier quarter curves; the three-argument
 * constructor gives line width 0, so render fills it, while a positive width strokes it.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/** A circle: filled, or its outline with a line width. */
public class PdfCircle extends PdfShape {
    private final PdfPoint center;
    private final double radius;

    public PdfCircle(PdfPoint center, double radius, PdfColor color) {
        this(center, radius, color, 0);
    }

    public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth) {
        super(color, lineWidth);
        this.center = center;
        this.radius = radius;
    }

    @Override
    List<PdfPathOperation> outline() {
        List<PdfPathOperation> ops = new ArrayList<>();
        // Starts at (cx + r, cy) and sweeps 360 degrees; close then joins the end to that start,
        // so a stroke meets itself with a line join.
        arc(ops, center.getX(), center.getY(), radius, 0, 360, true);
        ops.add(PdfPathOperation.close());
        return ops;
    }
}

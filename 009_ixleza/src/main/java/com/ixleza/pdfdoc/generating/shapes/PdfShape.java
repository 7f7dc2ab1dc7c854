/*
 * Base of the vector shapes: each subclass supplies its outline, and render adds it to the drawing
 * surface between begin and end, then strokes or fills it in the shape's colour. The static arc
 * helper turns circular arcs into cubic Bézier curves for the circle and arc shapes.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.util.List;

/** A shape drawn as one path in one colour: filled, or stroked when it has a line width. */
abstract class PdfShape implements PdfRenderable {
    private final PdfColor color;
    private final double lineWidth;
    private String name;

    PdfShape(PdfColor color, double lineWidth) {
        this.color = color;
        this.lineWidth = lineWidth;
    }

    abstract List<PdfPathOperation> outline();

    @Override
    public void render(PdfPageRenderer renderer) {
        PdfDrawingSurface s = renderer.getDrawingSurface();
        s.begin();
        s.addPath(outline());
        // Any width above 0 strokes; 0 or a negative width fills with the non-zero winding rule,
        // so an arc given width 0 is filled up to the chord joining its ends.
        if (lineWidth > 0)
            s.stroke(new PdfLineStyle(lineWidth), color);
        else
            s.fill(PdfFillMethod.NON_ZERO_WINDING, color);
        s.end();
    }

    @Override
    public String getName() { return name; }

    @Override
    public void setName(String name) { this.name = name; }

    /** Bezier operations of a circular arc from angle a0 over the sweep (degrees, counter-clockwise). */
    static void arc(List<PdfPathOperation> ops, double cx, double cy, double r, double a0, double sweep, boolean move) {
        // One curve per started 90 degrees; the 1e-9 keeps an exact 90 or 360 from rounding up, so
        // 360 gives 4 curves and 100 gives 2 of 50 each.
        int n = (int) Math.ceil(Math.abs(sweep) / 90 - 1e-9);
        double step = Math.toRadians(sweep / n), a = Math.toRadians(a0);
        // Distance of each control point from its end point along the tangent: for a 90-degree
        // step, tan(pi/8) is about 0.414, so k is about 0.552 r.
        double k = 4.0 / 3 * Math.tan(step / 4) * r;
        if (move)
            ops.add(PdfPathOperation.moveTo(cx + r * Math.cos(a), cy + r * Math.sin(a)));
        for (int i = 0; i < n; i++, a += step) {
            double b = a + step;
            ops.add(PdfPathOperation.curveTo(
                    new com.ixleza.pdfdoc.geometry.PdfPoint(cx + r * Math.cos(a) - k * Math.sin(a), cy + r * Math.sin(a) + k * Math.cos(a)),
                    new com.ixleza.pdfdoc.geometry.PdfPoint(cx + r * Math.cos(b) + k * Math.sin(b), cy + r * Math.sin(b) - k * Math.cos(b)),
                    new com.ixleza.pdfdoc.geometry.PdfPoint(cx + r * Math.cos(b), cy + r * Math.sin(b))));
        }
    }
}

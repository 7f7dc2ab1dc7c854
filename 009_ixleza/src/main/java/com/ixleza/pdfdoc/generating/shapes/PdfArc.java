/*
 * Describes a circular arc and turns it into Bézier path operations through the shared arc helper
 * of PdfShape, which render then strokes or fills.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/** An arc of a circle, stroked counter-clockwise from the start angle to the end angle (degrees). */
public class PdfArc extends PdfShape {
    private final PdfPoint center;
    private final double radius, startAngle, endAngle;

    public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth) {
        super(color, lineWidth);
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    @Override
    List<PdfPathOperation> outline() {
        // Normalises the sweep into 0..360 even for a negative difference: start 350, end 10 gives
        // (-340 % 360 + 360) % 360 = 20 degrees, still counter-clockwise.
        double sweep = ((endAngle - startAngle) % 360 + 360) % 360;
        List<PdfPathOperation> ops = new ArrayList<>();
        // A sweep of 0 (equal angles, or angles 360 apart) is drawn as a full circle rather than
        // as nothing.
        arc(ops, center.getX(), center.getY(), radius, startAngle, sweep == 0 ? 360 : sweep, true);
        return ops;
    }
}

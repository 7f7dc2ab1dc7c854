/*
 * Checks that path segments become path operations, with each quadratic curve raised to a cubic,
 * both with and without a transform, and that transforms compose and invert.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PdfPathSegmentTest {
    private static PdfPoint p(double x, double y) { return new PdfPoint(x, y); }

    @Test
    void segmentsBecomePathOperationsWithQuadraticsAsCubics() {
        List<PdfPathSegment> segs = List.of(PdfPathSegment.moveTo(0, 0), PdfPathSegment.curveTo(p(3, 3), p(6, 0)),
                PdfPathSegment.lineTo(6, 6), PdfPathSegment.close());

        // The quadratic from (0,0) with control (3,3) to (6,0) becomes a cubic whose controls lie
        // two thirds of the way from each end towards (3,3), that is (2,2) and (4,2); the
        // translation then adds 10 to each x.
        List<PdfPathOperation> ops = PdfPathSegment.appendToPdfPathWithTransform(new ArrayList<>(), PdfTransform.translate(10, 0), segs);
        assertEquals(List.of(PdfPathOperation.moveTo(10, 0), PdfPathOperation.curveTo(p(12, 2), p(14, 2), p(16, 0)),
                PdfPathOperation.lineTo(16, 6), PdfPathOperation.close()), ops);

        PdfPath path = PdfPathSegment.appendToPdfPath(new PdfPath(PdfColorFactory.fromGray(0)), segs);
        assertEquals(PdfPathOperation.curveTo(p(2, 2), p(4, 2), p(6, 0)), path.getPathOperations().get(1));
        assertEquals(new PdfBounds(0, 0, 6, 6), path.getBounds());

        // a transformed segment keeps its kind; close stays itself
        assertEquals(PdfPathSegment.curveTo(p(6, 6), p(12, 0)), segs.get(1).transform(PdfTransform.scale(2, 2)));
        // Close carries no coordinates, so transforming it hands back the same instance.
        assertSame(segs.get(3), segs.get(3).transform(PdfTransform.scale(2, 2)));
    }

    @Test
    void transformsConcatenateAndInvert() {
        PdfTransform t = PdfTransform.scale(2, 3);
        // The point (1,1) is translated to (2,2) and then scaled to (4,6).
        t.concat(PdfTransform.translate(1, 1)); // translate first, then scale
        assertEquals(p(4, 6), t.transform(p(1, 1)));
        assertEquals(p(1, 1), t.getInverse().transform(p(4, 6)));
        assertFalse(PdfTransform.scale(0, 1).isInvertable());
    }
}

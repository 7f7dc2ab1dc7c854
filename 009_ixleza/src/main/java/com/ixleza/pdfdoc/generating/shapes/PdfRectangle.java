/*
 * Turns a bounds rectangle into a closed four-corner path that PdfShape fills, since its line
 * width is always 0.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.Arrays;
import java.util.List;

/** A filled rectangle. */
public class PdfRectangle extends PdfShape {
    private final PdfBounds bounds;

    public PdfRectangle(PdfBounds bounds, PdfColor color) {
        super(color, 0);
        this.bounds = bounds;
    }

    @Override
    List<PdfPathOperation> outline() {
        // Corners go bottom-left, bottom-right, top-right, top-left, counter-clockwise with y up;
        // the list from Arrays.asList is fixed-size.
        return Arrays.asList(PdfPathOperation.moveTo(bounds.getLeft(), bounds.getBottom()),
                PdfPathOperation.lineTo(bounds.getRight(), bounds.getBottom()),
                PdfPathOperation.lineTo(bounds.getRight(), bounds.getTop()),
                PdfPathOperation.lineTo(bounds.getLeft(), bounds.getTop()), PdfPathOperation.close());
    }
}

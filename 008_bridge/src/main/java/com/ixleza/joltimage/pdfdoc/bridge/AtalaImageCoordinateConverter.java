/*
 * Gives an image's size in points as bounds at the origin: on each axis, pixels times 72 over that
 * axis's resolution.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/** Image sizes in PDF units (1/72 inch) from the image's pixels and resolution. */
final class AtalaImageCoordinateConverter {
    private AtalaImageCoordinateConverter() {
    }

    static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        // A missing or non-positive resolution counts as 72 dpi, so pixels become points one to
        // one; 300 pixels at 150 dpi give 144 points.
        double x = dpi == null || dpi.getX() <= 0 ? 72 : dpi.getX();
        double y = dpi == null || dpi.getY() <= 0 ? 72 : dpi.getY();
        return new PdfBounds(0, 0, image.getWidth() * 72.0 / x, image.getHeight() * 72.0 / y);
    }
}

/*
 * Adapts a PDF shading to java.awt.Paint by building it with PDFBox from the shading object's
 * dictionary, then delegating paint-context and transparency calls to the resulting Paint. The
 * Paint is made once in the constructor with the given matrix, so later changes to that array have
 * no effect.
 */
package com.fenrevia.pdf.color.shading;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.IOException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShading;
import org.apache.pdfbox.util.Matrix;
import org.jpedal.color.PdfColorSpace;
import org.jpedal.color.PdfPaint;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.raw.PdfObject;

/**
 * paints a PDF shading through the graphics state matrix
 */
public class ShadedPaint implements PdfPaint {

    private final java.awt.Paint paint;

    private int renderingType;

    public ShadedPaint(final PdfObject shading, final boolean current, final PdfColorSpace colorSpace, final PdfObjectReader reader,
                       final float[][] matrix, final boolean isPattern, final float[][] baseMatrix, final boolean isShading) throws IOException {
        // The 3×3 matrix gives the six affine entries: [0][0], [0][1], [1][0], [1][1] as a, b, c,
        // d and row [2] as the translation e, f. The cast needs the shading's COS object to be a
        // dictionary.
        paint = PDShading.create((COSDictionary) shading.getCOSObject()).toPaint(new Matrix(matrix[0][0], matrix[0][1], matrix[1][0], matrix[1][1], matrix[2][0], matrix[2][1]));
    }

    @Override
    public void setRenderingType(final int type) {
        renderingType = type;
    }

    @Override
    public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds,
                                      final AffineTransform xform, final RenderingHints hints) {
        // Each context comes from the wrapped PDFBox Paint, which applies the device bounds and
        // transform.
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return paint.getTransparency();
    }
}

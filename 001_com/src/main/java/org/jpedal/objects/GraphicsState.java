package org.jpedal.objects;

import java.awt.Shape;

import org.jpedal.color.PdfPaint;

/**
 * the PDF graphics state the content operators write into
 */
public class GraphicsState {

    /** current transformation matrix, rows {a b 0} {c d 0} {e f 1} */
    public float[][] matrix = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /**
     * An empty array means a solid line.
     */
    private float[] dashArray = new float[0];
    private int dashPhase;
    /**
     * Null means there is no clip, so the whole page is used.
     */
    private Shape clippingShape;
    private int fillType;
    private PdfPaint fillPaint;

    public void setDashPhase(final int phase) { dashPhase = phase; }

    public int getDashPhase() { return dashPhase; }

    /**
     * The array is kept as given, not copied, so later changes to it change the dash.
     */
    public void setDashArray(final float[] array) { dashArray = array; }

    public float[] getDashArray() { return dashArray; }

    /** current clip, null for the whole page */
    public Shape getClippingShape() { return clippingShape; }

    public void setFillType(final int type) { fillType = type; }

    public void setFillPaint(final PdfPaint paint) { fillPaint = paint; }

    public PdfPaint getFillPaint() { return fillPaint; }
}

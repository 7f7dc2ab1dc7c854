package com.ixleza.pdfdoc.geometry;

/**
 * A 2-D affine transform as the PDF matrix [a b c d e f]: x' = a x + c y + e, y' = b x + d y + f.
 */
public class PdfTransform {
    private final double[] m;

    public PdfTransform(double a, double b, double c, double d, double e, double f) {
        m = new double[] { a, b, c, d, e, f };
    }

    public static PdfTransform identity() { return new PdfTransform(1, 0, 0, 1, 0, 0); }
    public static PdfTransform translate(double x, double y) { return new PdfTransform(1, 0, 0, 1, x, y); }
    public static PdfTransform scale(double sx, double sy) { return new PdfTransform(sx, 0, 0, sy, 0, 0); }

    /** The live matrix: changing it changes this transform. */
    public double[] getMatrix() { return m; }

    public boolean isIdentity() {
        // Exact comparison: a matrix that is off only by rounding is not the identity.
        return m[0] == 1 && m[1] == 0 && m[2] == 0 && m[3] == 1 && m[4] == 0 && m[5] == 0;
    }

    /**
     * The determinant of the linear part; the translation does not affect it.
     */
    private double det() { return m[0] * m[3] - m[1] * m[2]; }

    public boolean isInvertable() { return det() != 0; }

    /**
     * For translate(3, 4) this gives translate(-3, -4). With a zero determinant the division
     * yields infinities or NaN, so check isInvertable first.
     */
    public PdfTransform getInverse() {
        double d = det();
        return new PdfTransform(m[3] / d, -m[1] / d, -m[2] / d, m[0] / d,
                (m[2] * m[5] - m[3] * m[4]) / d, (m[1] * m[4] - m[0] * m[5]) / d);
    }

    public PdfPoint transform(PdfPoint p) {
        return new PdfPoint(m[0] * p.getX() + m[2] * p.getY() + m[4], m[1] * p.getX() + m[3] * p.getY() + m[5]);
    }

    /** Puts t before this transform, as the PDF cm operator does with the CTM. */
    public void concat(PdfTransform t) {
        // Example: this = scale(2, 2) and t = translate(3, 4) give [2 0 0 2 6 8], so (0, 0) maps
        // to (6, 8): t applies first, then the scale.
        double[] n = t.m;
        double[] r = { n[0] * m[0] + n[1] * m[2], n[0] * m[1] + n[1] * m[3],
                n[2] * m[0] + n[3] * m[2], n[2] * m[1] + n[3] * m[3],
                n[4] * m[0] + n[5] * m[2] + m[4], n[4] * m[1] + n[5] * m[3] + m[5] };
        // Results go to a temporary first because every entry reads the old m. The array is then
        // updated in place, so holders of getMatrix see the change.
        System.arraycopy(r, 0, m, 0, 6);
    }

    @Override
    public String toString() { return java.util.Arrays.toString(m); }
}

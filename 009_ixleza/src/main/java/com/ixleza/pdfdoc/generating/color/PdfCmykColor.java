package com.ixleza.pdfdoc.generating.color;

/** A DeviceCMYK colour. */
public class PdfCmykColor extends PdfColorValue {
    /**
     * Stores four channels in c, m, y, k order, with no colour space resource.
     */
    public PdfCmykColor(double c, double m, double y, double k) {
        super(new double[] { c, m, y, k }, null);
    }
}

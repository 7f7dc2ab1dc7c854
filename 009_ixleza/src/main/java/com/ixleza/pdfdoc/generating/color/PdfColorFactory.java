/*
 * Static factories for device colours; each returns a PdfColorValue with no colour space resource
 * name.
 */
package com.ixleza.pdfdoc.generating.color;

/** Makes device colours. */
public class PdfColorFactory {
    public static PdfColor fromRgb(double r, double g, double b) {
        return new PdfRgbColor(r, g, b);
    }

    public static PdfColor fromGray(double gray) {
        return new PdfColorValue(new double[] { gray }, null);
    }

    public static PdfColor fromColor(java.awt.Color c) {
        // AWT's 0..255 components are scaled to 0..1, so 255 gives 1.0 and 128 about 0.502; alpha
        // is dropped.
        return fromRgb(c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0);
    }
}

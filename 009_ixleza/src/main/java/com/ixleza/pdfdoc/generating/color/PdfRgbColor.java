/*
 * A DeviceRGB colour whose getters read the three stored channels by index: 0 red, 1 green, 2
 * blue.
 */
package com.ixleza.pdfdoc.generating.color;

/** A DeviceRGB colour. */
public class PdfRgbColor extends PdfColorValue {
    public PdfRgbColor(double r, double g, double b) {
        super(new double[] { r, g, b }, null);
    }

    public double getR() { return getChannels()[0]; }
    public double getG() { return getChannels()[1]; }
    public double getB() { return getChannels()[2]; }
}

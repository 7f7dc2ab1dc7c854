package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** The measures of a font for text layout, in font units per 1000 of the em. */
public abstract class PdfFontMetrics {
    private double ascent, descent, leading;
    private PdfBounds fontBounds;

    /** The advance of one character, put through the given transform. */
    protected abstract PdfPoint getCharMetrics(char character, PdfTransform transform);

    public double getAscent() { return ascent; }
    public void setAscent(double v) { ascent = v; }
    public double getDescent() { return descent; }
    public void setDescent(double v) { descent = v; }
    public double getLeading() { return leading; }
    public void setLeading(double v) { leading = v; }
    public PdfBounds getFontBounds() { return fontBounds; }
    public void setFontBounds(PdfBounds v) { fontBounds = v; }

    /** The advance of the text at the given font size, in points. */
    public PdfPoint measureText(double fontSize, String text) {
        // Font units are thousandths of the em: a 500-unit advance at 12 points is 500 × 12 / 1000
        // = 6 points.
        PdfTransform scale = PdfTransform.scale(fontSize / 1000, fontSize / 1000);
        double x = 0, y = 0;
        // Empty text gives (0, 0).
        for (int i = 0; i < text.length(); i++) {
            PdfPoint p = getCharMetrics(text.charAt(i), scale);
            x += p.getX();
            // Both components are summed, so vertical advances add up the same way as horizontal
            // ones.
            y += p.getY();
        }
        return new PdfPoint(x, y);
    }
}

/*
 * Holds the font-wide measures of a font descriptor: ascent, descent, leading and bounding box.
 * All are set once by the constructor in final fields. The box is kept as passed, not copied.
 */
package com.ixleza.pdfdoc.midlevel;

import java.awt.geom.Rectangle2D;

/** A font descriptor: the font-wide measures (glyph space, 1000 units per em). */
public class FontDescriptor {
    private final double ascent, descent, leading;
    private final Rectangle2D fontBBox;

    public FontDescriptor(double ascent, double descent, double leading, Rectangle2D fontBBox) {
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
        this.fontBBox = fontBBox;
    }

    public double getAscent() { return ascent; }
    public double getDescent() { return descent; }
    public double getLeading() { return leading; }
    public Rectangle2D getFontBBox() { return fontBBox; }
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The text state and colours that a content stream sets: what a default appearance (/DA) holds. */
@AtalaInternal
public class GState {
    String fontName;
    double fontSize;
    double charSpacing;
    double wordSpacing;
    /**
     * 100 means unscaled, the starting value for Tz; every other field starts at 0 or null.
     */
    double horizontalScaling = 100;
    double leading;
    double rise;
    int renderMode;
    double[] fillColor;
    double[] strokeColor;

    public GState() {
    }

    /**
     * Copies each field, but the colour arrays are shared with other. Code must replace them
     * rather than write into them, as GStateCollector does.
     */
    public GState(GState other) {
        fontName = other.fontName;
        fontSize = other.fontSize;
        charSpacing = other.charSpacing;
        wordSpacing = other.wordSpacing;
        horizontalScaling = other.horizontalScaling;
        leading = other.leading;
        rise = other.rise;
        renderMode = other.renderMode;
        fillColor = other.fillColor;
        strokeColor = other.strokeColor;
    }

    /** The font's resource name, without the slash; null if no font was set. */
    public String getFontName() {
        return fontName;
    }

    public double getFontSize() {
        return fontSize;
    }

    public double getCharSpacing() {
        return charSpacing;
    }

    public double getWordSpacing() {
        return wordSpacing;
    }

    public double getHorizontalScaling() {
        return horizontalScaling;
    }

    public double getLeading() {
        return leading;
    }

    public double getRise() {
        return rise;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** The fill colour's components (1 gray, 3 RGB or 4 CMYK), or null. */
    public double[] getFillColor() {
        return fillColor;
    }

    public double[] getStrokeColor() {
        return strokeColor;
    }
}

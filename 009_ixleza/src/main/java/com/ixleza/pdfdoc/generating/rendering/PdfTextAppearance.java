/*
 * Holds the text state of a default appearance: a font name and size fixed at construction, plus
 * settable spacing, scaling, leading, rise, render mode, colours and matrix. The isXDefault and
 * needsX queries report which parameters differ from their starting values or which colours are
 * set. toDAString hands the whole object to DaStringBuilder, with a name mapping that returns the
 * given resource name for any font.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.midlevelextensions.DaStringBuilder;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** The text state of a default appearance (/DA): font, size and the text parameters. */
public class PdfTextAppearance {
    private final String fontName;
    private final double fontSize;
    /**
     * Horizontal scaling starts at 100, the value isHorizontalScalingDefault tests for; the other
     * four start at 0, their tested default.
     */
    private double characterSpacing, wordSpacing, horizontalScaling = 100, leading, rise;
    private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
    private PdfColor strokeColor, fillColor;
    /**
     * Starts as the identity, so an appearance with no matrix set has no transform.
     */
    private PdfTransform matrix = PdfTransform.identity();

    public PdfTextAppearance(String fontName, double fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public String getFontName() { return fontName; }
    public double getFontSize() { return fontSize; }
    public double getCharacterSpacing() { return characterSpacing; }
    public void setCharacterSpacing(double v) { characterSpacing = v; }
    public double getWordSpacing() { return wordSpacing; }
    public void setWordSpacing(double v) { wordSpacing = v; }
    public double getHorizontalScaling() { return horizontalScaling; }
    public void setHorizontalScaling(double v) { horizontalScaling = v; }
    public double getLeading() { return leading; }
    public void setLeading(double v) { leading = v; }
    public double getRise() { return rise; }
    public void setRise(double v) { rise = v; }
    public PdfTextRenderMode getRenderMode() { return renderMode; }
    public void setRenderMode(PdfTextRenderMode v) { renderMode = v; }
    public PdfColor getStrokeColor() { return strokeColor; }
    public void setStrokeColor(PdfColor v) { strokeColor = v; }
    public PdfColor getFillColor() { return fillColor; }
    public void setFillColor(PdfColor v) { fillColor = v; }
    public PdfTransform getMatrix() { return matrix; }
    public void setMatrix(PdfTransform v) { matrix = v; }

    /**
     * Defaults are compared exactly with ==, so a value such as 0.0000001 counts as not default.
     */
    public boolean isCharacterSpacingDefault() { return characterSpacing == 0; }
    public boolean isWordSpacingDefault() { return wordSpacing == 0; }
    public boolean isHorizontalScalingDefault() { return horizontalScaling == 100; }
    public boolean isLeadingDefault() { return leading == 0; }
    public boolean isRiseDefault() { return rise == 0; }
    public boolean isRenderModeDefault() { return renderMode == PdfTextRenderMode.FILL; }
    /**
     * Colours stay null until set, and null is what marks a colour as not needed.
     */
    public boolean needsStrokeColor() { return strokeColor != null; }
    public boolean needsFillColor() { return fillColor != null; }

    /** The /DA string of this appearance, with the font under the given resource name. */
    public String toDAString(String fontResourceName) {
        // The lambda ignores its argument, so every font name the builder maps becomes
        // fontResourceName; with "F3", a font named "Helvetica" maps to "F3".
        return DaStringBuilder.toDAString(this, name -> fontResourceName);
    }
}

/*
 * Adds text, font and text brush to an annotation, and copies the font and brush on clone.
 */
package com.ixleza.annotate;

/** Text written in a box, with the font and the brush it is written with. */
public class TextData extends AnnotationData
{
    /**
     * Starts as the empty string, not null.
     */
    private String text = "";
    private AnnotationFont font;
    private AnnotationBrush fontBrush;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public AnnotationFont getFont() { return font; }
    public void setFont(AnnotationFont font) { this.font = font; }
    public AnnotationBrush getFontBrush() { return fontBrush; }
    public void setFontBrush(AnnotationBrush fontBrush) { this.fontBrush = fontBrush; }

    @Override
    public TextData clone()
    {
        TextData copy = (TextData) super.clone();
        // The text needs no copy because String is immutable; font and brush are cloned only when
        // present.
        copy.font = font == null ? null : font.clone();
        copy.fontBrush = fontBrush == null ? null : fontBrush.clone();
        return copy;
    }
}

/*
 * Holds a TrueType font object and a Type0 font object, each set separately and null until set.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;

/** The mid-level font objects behind a font's metrics. */
public class FontHolder {
    private PdfFont ttFont;
    private Type0Font type0Font;

    public PdfFont getTTFont() { return ttFont; }
    public void setTTFont(PdfFont font) { ttFont = font; }
    public Type0Font getType0Font() { return type0Font; }
    public void setType0Font(Type0Font font) { type0Font = font; }
}

package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/** The text operations of a page renderer. */
public abstract class PdfTextSurface {
    /** Whether the text needs more than a one-byte encoding. */
    public boolean textIsUnicode(String text) {
        // Empty text gives false. "é" (0xE9) fits in one byte; "€" (0x20AC) does not. Surrogate
        // halves are above 0xFF as well.
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xFF)
                return true;
        return false;
    }

    /** Draws one line of text in the font resource of that name, its baseline starting at the location. */
    public abstract void drawText(String fontName, double fontSize, PdfPoint location, String text);
}

/*
 * Holds a font dictionary's values, all set once in the constructor; the widths list is stored as
 * passed, not copied, so whoever built it still shares it.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.List;

/** A font dictionary: its character range, widths (Double per code from FirstChar) and descriptor. */
public class PdfFont extends PdfObject {
    private final int firstChar, lastChar;
    private final List<Object> widths;
    private final FontDescriptor fontDescriptor;

    public PdfFont(int firstChar, int lastChar, List<Object> widths, FontDescriptor fontDescriptor) {
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.widths = widths;
        this.fontDescriptor = fontDescriptor;
    }

    /**
     * Reports DICTIONARY, so code that branches on getType treats a font like any other
     * dictionary.
     */
    @Override
    public PdfObjectType getType() { return PdfObjectType.DICTIONARY; }

    public int getFirstChar() { return firstChar; }
    public int getLastChar() { return lastChar; }
    public List<Object> getWidths() { return widths; }
    public FontDescriptor getFontDescriptor() { return fontDescriptor; }
}

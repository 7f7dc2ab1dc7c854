package com.ixleza.pdfdoc.generating.rendering;

/** The text operations of a page renderer. */
public abstract class PdfTextSurface {
    /** Whether the text needs more than a one-byte encoding. */
    public boolean textIsUnicode(String text) {
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xFF)
                return true;
        return false;
    }
}

package com.ixleza.pdfdoc.midlevel;

import java.util.List;

/** A composite (Type0) font: its one descendant CID font. */
public class Type0Font extends PdfFont {
    private final List<Object> descendantFonts;

    public Type0Font(List<Object> descendantFonts) {
        super(0, -1, null, null);
        // Stored as given, not copied, so callers share the list.
        this.descendantFonts = descendantFonts;
    }

    public List<Object> getDescendantFonts() { return descendantFonts; }
}

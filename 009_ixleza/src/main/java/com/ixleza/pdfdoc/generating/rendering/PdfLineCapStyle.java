package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineCapStyle;

/** How open line ends are drawn. */
public enum PdfLineCapStyle {
    /**
     * The order must match LineCapStyle and the PDF cap numbers 0 to 2, because ordinal() picks
     * the value.
     */
    BUTT, ROUND, SQUARE;

    public LineCapStyle toMLLineCapStyle() {
        return LineCapStyle.values()[ordinal()];
    }
}

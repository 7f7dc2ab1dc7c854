/*
 * Maps each join style to the mid-level constant at the same position, so both orders must match.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineJoinStyle;

/** How line corners are drawn. */
public enum PdfLineJoinStyle {
    MITERED, ROUND, BEVEL;

    public LineJoinStyle toMLLineJoinStyle() {
        return LineJoinStyle.values()[ordinal()];
    }
}

package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.BorderStyleName;

/**
 * How a border is drawn. The constants are in the order of the mid-level style names.
 */
public enum BorderStyleKind {
    SOLID, DASHED, BEVELED, INSET, UNDERLINE;

    public static BorderStyleKind fromMLBorderStyle(BorderStyleName style) {
        // Matched by ordinal, so this enum and BorderStyleName must keep the same order; null
        // means SOLID.
        return style == null ? SOLID : values()[style.ordinal()];
    }

    public BorderStyleName toMLBorderStyle() {
        // Throws ArrayIndexOutOfBoundsException if BorderStyleName has fewer constants than this
        // enum.
        return BorderStyleName.values()[ordinal()];
    }
}

package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Justification;

/**
 * How text is aligned in a text box or text field; the constants are in the order of the quadding (Q) values.
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT;

    public static AnnotationTextAlignment fromMLAnnotationQuadding(Justification quadding) {
        // Matched by ordinal, so this enum and Justification must keep the same order; null means
        // LEFT.
        return quadding == null ? LEFT : values()[quadding.ordinal()];
    }

    public Justification toMLAnnotationQuadding() {
        return Justification.values()[ordinal()];
    }
}

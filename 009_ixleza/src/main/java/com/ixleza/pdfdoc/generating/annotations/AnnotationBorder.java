package com.ixleza.pdfdoc.generating.annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the border entries of annotations.
 */
public final class AnnotationBorder {
    private AnnotationBorder() {
    }

    /** The numbers of a mid-level array as doubles; null for no array. */
    public static Iterable<Double> objectListDoubleEnumerator(List<Object> values) {
        // Null stays null rather than becoming an empty list; an empty list gives an empty result.
        if (values == null) {
            return null;
        }
        List<Double> result = new ArrayList<Double>();
        for (Object value : values) {
            // Each element must be a Number, or the cast throws ClassCastException; a null element
            // throws NullPointerException.
            result.add(((Number) value).doubleValue());
        }
        return result;
    }
}

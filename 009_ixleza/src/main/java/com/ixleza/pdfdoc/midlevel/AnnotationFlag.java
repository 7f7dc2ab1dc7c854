package com.ixleza.pdfdoc.midlevel;

/** The annotation flags (F), in bit order (bit 1 first). */
public enum AnnotationFlag {
    /**
     * Ordinal n is bit n + 1, with mask 1 << n, so PRINT is 4. Keep the order.
     */
    INVISIBLE, HIDDEN, PRINT, NO_ZOOM, NO_ROTATE, NO_VIEW, READ_ONLY, LOCKED, TOGGLE_NO_VIEW, LOCKED_CONTENTS
}

package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/** The flags common to all form fields (Ff), in bit order. */
public enum FieldFlags {
    READ_ONLY, REQUIRED, NO_EXPORT;

    public static EnumSet<FieldFlags> all() {
        return EnumSet.allOf(FieldFlags.class);
    }
}

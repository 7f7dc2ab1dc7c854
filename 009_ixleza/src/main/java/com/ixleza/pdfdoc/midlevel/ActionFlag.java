package com.ixleza.pdfdoc.midlevel;

/** The flags of the reset-form and submit-form actions, in bit order (bit 1 first). */
public enum ActionFlag {
    /**
     * Ordinal n is bit n + 1, with mask 1 << n, so GET_METHOD is 8. Reordering changes the bits.
     */
    INCLUDE_EXCLUDE, INCLUDE_NO_VALUE_FIELDS, EXPORT_FORMAT, GET_METHOD, SUBMIT_COORDINATES, XFDF,
    INCLUDE_APPEND_SAVES, INCLUDE_ANNOTATIONS, SUBMIT_PDF, CANONICAL_FORMAT, EXCL_NON_USER_ANNOTS, EXCL_F_KEY
}

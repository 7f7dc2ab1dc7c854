package com.ixleza.pdfdoc.midlevel;

/** The quadding of a text field (Q), written as its number. */
public enum Justification {
    /**
     * The ordinal is the Q value (0, 1, 2), so the order must not change.
     */
    LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}

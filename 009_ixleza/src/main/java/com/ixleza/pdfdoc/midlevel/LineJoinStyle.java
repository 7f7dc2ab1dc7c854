package com.ixleza.pdfdoc.midlevel;

/** Line join styles in PDF order (the j operand). */
public enum LineJoinStyle {
    MITER, ROUND, BEVEL
}

package com.ixleza.pdfdoc.midlevel;

/** Line cap styles in PDF order (the J operand). */
public enum LineCapStyle {
    BUTT, ROUND, PROJECTING_SQUARE
}

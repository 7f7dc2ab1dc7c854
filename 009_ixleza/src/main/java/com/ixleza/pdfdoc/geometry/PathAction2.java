package com.ixleza.pdfdoc.geometry;

/** The kinds of path segment. */
public enum PathAction2 {
    /**
     * ordinal() follows declaration order, so a constant added in the middle shifts the later
     * ones.
     */
    MOVE, LINE, CURVE, CLOSE
}

/*
 * Names the four steps a path is built from.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.products.AtalaInternal;

/**
 * The path-building operations.
 */
@AtalaInternal
public enum PathAction {
    MOVE, LINE, CURVE, CLOSE
}

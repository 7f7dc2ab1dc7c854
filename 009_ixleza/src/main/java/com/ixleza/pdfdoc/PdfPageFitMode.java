/*
 * Pairs each public fit mode with the mid-level fit mode that toMLFitMode returns for it.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.products.AtalaInternal;

/** How a destination shows its page. */
public enum PdfPageFitMode {
    /**
     * POINT_ZOOM corresponds to the mid-level XYZ mode; each other constant holds the mid-level
     * constant passed to it here.
     */
    POINT_ZOOM(FitMode.XYZ), FIT_PAGE(FitMode.FIT_PAGE), FIT_WIDTH(FitMode.FIT_WIDTH), FIT_HEIGHT(FitMode.FIT_HEIGHT),
    FIT_RECTANGLE(FitMode.FIT_RECTANGLE), FIT_BOUNDS(FitMode.FIT_BOUNDS), FIT_BOUNDS_WIDTH(FitMode.FIT_BOUNDS_HEIGHT);

    private final FitMode mlFitMode;

    PdfPageFitMode(FitMode mlFitMode) {
        this.mlFitMode = mlFitMode;
    }

    @AtalaInternal
    public FitMode toMLFitMode() {
        return mlFitMode;
    }
}

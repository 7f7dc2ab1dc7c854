package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.MlArray;

/** The colour space array of a colour space resource. */
public class MlColorSpaceHolder {
    private final MlArray colorSpace;

    public MlColorSpaceHolder(MlArray colorSpace) {
        // The array is held as given, not copied.
        this.colorSpace = colorSpace;
    }

    public MlArray getColorSpace() { return colorSpace; }
}

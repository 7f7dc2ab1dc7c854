package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The appearance characteristics of a widget (MK): border colour (BC) and background colour (BG). */
@AtalaInternal
public class AppearanceCharacteristics extends DelayableObject {
    private double[] bc, bg;

    @MemberFlags(flags = 4)
    public final double[] getBC() {
        return bc;
    }

    /**
     * The array is stored as passed, not copied, so later changes to it show up when it is
     * written.
     */
    public final void setBC(double[] value) {
        bc = value;
    }

    @MemberFlags(flags = 4)
    public final double[] getBG() {
        return bg;
    }

    public final void setBG(double[] value) {
        bg = value;
    }
}

/*
 * Holds a border style's width, style and dash array as dictionary entries. W and S carry flag 4,
 * so they are written only when they differ from defaultW and defaultS.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

/** A border style dictionary (BS): width (W), style (S) and dash array (D). */
@AtalaInternal
public class MidLevelBorderStyle extends DelayableObject {
    private double w = 1;
    private BorderStyleName s = BorderStyleName.S;
    /**
     * Final and handed out live by getD, so callers fill the dash array in place.
     */
    private final MlArray d = new MlArray();

    @MemberFlags(flags = 4)
    public final double getW() {
        return w;
    }

    public final void setW(double value) {
        w = value;
    }

    /**
     * Must match the field's starting value, or a fresh object would write W.
     */
    public static Double defaultW() {
        return 1.0;
    }

    @MemberFlags(flags = 4)
    public final BorderStyleName getS() {
        return s;
    }

    public final void setS(BorderStyleName value) {
        s = value;
    }

    public static BorderStyleName defaultS() {
        return BorderStyleName.S;
    }

    @MemberFlags
    public final MlArray getD() {
        return d;
    }
}

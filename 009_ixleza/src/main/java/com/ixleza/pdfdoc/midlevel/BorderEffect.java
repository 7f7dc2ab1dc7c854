package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The border effect of a square, circle or free-text annotation (BE): its style (S) and intensity (I). */
@AtalaInternal
public class BorderEffect extends DelayableObject {
    private BorderEffectName s = BorderEffectName.S;
    private double i;

    @MemberFlags(flags = 4)
    public final BorderEffectName getS() {
        return s;
    }

    public final void setS(BorderEffectName value) {
        s = value;
    }

    /**
     * Found by its name (default plus S) when writing; an S equal to it is left out.
     */
    public static BorderEffectName defaultS() {
        return BorderEffectName.S;
    }

    @MemberFlags(flags = 4)
    public final double getI() {
        return i;
    }

    public final void setI(double value) {
        i = value;
    }

    /**
     * Boxed as a Double so it equals the boxed getI value, which leaves 0.0 unwritten. -0.0 is
     * still written, since Double.equals tells the two apart.
     */
    public static Double defaultI() {
        return 0.0;
    }
}

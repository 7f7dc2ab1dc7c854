/*
 * Models a free-text annotation. The constructor fixes its subtype to FREE_TEXT, so every instance
 * is of that kind, and the fields hold the quadding, the appearance and style strings, the border
 * effect and the insets as set. defaultQ gives left justification as the quadding to assume when
 * none is stored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A free-text annotation: quadding (Q), default appearance (DA) and style (DS), border effect (BE), insets (RD). */
@AtalaInternal
public class MidLevelTextBoxAnnotation extends MarkupAnnotation {
    private Justification q;
    private String da;
    private String ds;
    private BorderEffect be;
    private double[] rd;

    public MidLevelTextBoxAnnotation() {
        setAnnotSubType(AnnotSubType.FREE_TEXT);
    }

    @MemberFlags(flags = 516)
    public final Justification getQ() {
        return q;
    }

    public final void setQ(Justification value) {
        q = value;
    }

    public static Justification defaultQ() {
        return Justification.LEFT_JUSTIFIED;
    }

    @MemberFlags
    public final String getDA() {
        return da;
    }

    public final void setDA(String value) {
        da = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final String getDS() {
        return ds;
    }

    public final void setDS(String value) {
        ds = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final BorderEffect getBE() {
        return be;
    }

    public final void setBE(BorderEffect value) {
        be = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final double[] getRD() {
        return rd;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getRD.
     */
    public final void setRD(double[] value) {
        rd = value;
    }
}

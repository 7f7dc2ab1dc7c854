package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A caret annotation: its symbol (Sy) and the insets of the caret from the rectangle (RD). */
@AtalaInternal
public class MidLevelCaretAnnotation extends MarkupAnnotation {
    private CaretSymbolName sy;
    private double[] rd;

    /**
     * The subtype is set at construction, so every instance is a caret annotation.
     */
    public MidLevelCaretAnnotation() {
        setAnnotSubType(AnnotSubType.CARET);
    }

    /**
     * Sy and RD are entries from PDF 1.5, and they are written only when not at their default.
     */
    @MemberFlags(flags = 4, version = 1.5)
    public final CaretSymbolName getSy() {
        return sy;
    }

    public final void setSy(CaretSymbolName value) {
        sy = value;
    }

    public static CaretSymbolName defaultSy() {
        return CaretSymbolName.None;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final double[] getRD() {
        return rd;
    }

    public final void setRD(double[] value) {
        rd = value;
    }
}

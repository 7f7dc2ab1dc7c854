/*
 * Describes a checkbox as a button field, with its type set to BTN in the constructor, carrying
 * value, default value, appearance state and annotation flags.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/** A checkbox field with its widget: value (V), default value (DV), appearance state (AS) and flags (F). */
@AtalaInternal
public class MidLevelCheckboxAnnotation extends FormField {
    private String v;
    private String dv;
    private String as;
    private EnumSet<AnnotationFlag> f = EnumSet.noneOf(AnnotationFlag.class);

    public MidLevelCheckboxAnnotation() {
        setFT(FieldType.BTN);
    }

    /**
     * Flags 12 are 4 plus 8: the entry is optional and its string is written as a name, so "Yes"
     * appears as /Yes.
     */
    @MemberFlags(flags = 12)
    public final String getV() {
        return v;
    }

    public final void setV(String value) {
        v = value;
    }

    @MemberFlags(flags = 12)
    public final String getDV() {
        return dv;
    }

    public final void setDV(String value) {
        dv = value;
    }

    @MemberFlags(flags = 12)
    public final String getAS() {
        return as;
    }

    public final void setAS(String value) {
        as = value;
    }

    /**
     * Flags 516 are 512 plus 4: the entry is optional and the flag set is written as its bits; it
     * starts empty.
     */
    @MemberFlags(flags = 516)
    public final EnumSet<AnnotationFlag> getF() {
        return f;
    }

    public final void setF(EnumSet<AnnotationFlag> value) {
        f = value;
    }
}

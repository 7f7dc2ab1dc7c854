package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A text field: its value (V) and default value (DV), each a string or a stream, and maximum length (MaxLen). */
@AtalaInternal
public class MidLevelFormField extends FormField {
    private Object v;
    private Object dv;
    private int maxLen;

    public MidLevelFormField() {
        setFT(FieldType.TX);
    }

    /**
     * V and DV are Objects because a file may hold a string or a stream; the setters take strings
     * only.
     */
    @MemberFlags(flags = 4)
    public final Object getV() {
        return v;
    }

    public final void setV(String value) {
        v = value;
    }

    @MemberFlags(flags = 4)
    public final Object getDV() {
        return dv;
    }

    public final void setDV(String value) {
        dv = value;
    }

    /**
     * A MaxLen of 0, the default, is not written.
     */
    @MemberFlags(flags = 4)
    public final int getMaxLen() {
        return maxLen;
    }

    public final void setMaxLen(int value) {
        maxLen = value;
    }

    public static Integer defaultMaxLen() {
        return 0;
    }
}

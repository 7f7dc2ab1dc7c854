/*
 * Describes how one property is written: its MemberFlags bits and its default value. Both copy
 * constructors take the flags from another instance; the two-argument one swaps in a new default.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** How one property is written: its {@link MemberFlags} flags and its default value. */
@AtalaInternal
public class FieldDictionary {
    private int flags;
    private Object defaultValue;

    public FieldDictionary() {
    }

    public FieldDictionary(FieldDictionary other) {
        this(other, other.defaultValue);
    }

    public FieldDictionary(FieldDictionary other, Object defaultValue) {
        this.flags = other.flags;
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}

package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/** The flags of the form fields (Ff), in bit order. */
public enum FieldFlags {
    /**
     * Declaration position is the bit number minus one. The BIT placeholders keep MULTILINE at bit
     * 13, so inserting or reordering shifts every later flag.
     */
    READ_ONLY, REQUIRED, NO_EXPORT,
    // bits 4 to 12 are reserved; 13 on belong to text, button and choice fields
    BIT4, BIT5, BIT6, BIT7, BIT8, BIT9, BIT10, BIT11, BIT12,
    MULTILINE, PASSWORD, NO_TOGGLE_TO_OFF, RADIO, PUSHBUTTON, COMBO, EDIT, SORT, FILE_SELECT, MULTI_SELECT,
    DO_NOT_SPELL_CHECK, DO_NOT_SCROLL, COMB, RICH_TEXT;

    public static EnumSet<FieldFlags> all() {
        return EnumSet.allOf(FieldFlags.class);
    }
}

package com.ixleza.pdfdoc.midlevel;

import java.util.Collection;
import java.util.EnumSet;

/** The user access permissions of the standard security handler (P), as bits of P. */
public enum DocumentPermission {
    /**
     * P numbers its bits from 1, so 1 << 2 is bit 3.
     */
    PRINT(1 << 2), MODIFY(1 << 3), COPY(1 << 4), ANNOTATE(1 << 5), FILL_FORMS(1 << 8), EXTRACT_ACCESSIBILITY(1 << 9),
    ASSEMBLE(1 << 10), PRINT_HIGH_QUALITY(1 << 11),
    // bits 7, 8 and 13 to 32 must be set
    RESERVED_7(1 << 6), RESERVED_8(1 << 7), RESERVED_HIGH(0xfffff000);

    private final int bits;

    DocumentPermission(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public static EnumSet<DocumentPermission> getDefault() {
        // EnumSet.range follows declaration order, so a constant moved outside
        // PRINT..PRINT_HIGH_QUALITY or RESERVED_7..RESERVED_HIGH changes these sets.
        return EnumSet.range(PRINT, PRINT_HIGH_QUALITY);
    }

    public static Collection<DocumentPermission> getAllReserved() {
        return EnumSet.range(RESERVED_7, RESERVED_HIGH);
    }
}

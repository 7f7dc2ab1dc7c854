package org.jpedal.jbig2.segment.symboldictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SymbolDictionaryFlagsTest {

    /** the ten parameter names are blanked, so every flag lands on one key and the last (bit 12) wins */
    @Test
    void blankNamesLeaveOnlyTheLastFlag() {
        final SymbolDictionaryFlags flags = new SymbolDictionaryFlags();
        // Bit 12 is set here, so the single entry is 1. Below, bits 0 to 11 are set and bit 12 is
        // clear, giving 0.
        flags.parseFlags(0b1_0000_0000_0011);
        assertEquals(Map.of("", 1), flags.params);
        flags.parseFlags(0b0_1111_1111_1111);
        assertEquals(Map.of("", 0), flags.params);
    }
}

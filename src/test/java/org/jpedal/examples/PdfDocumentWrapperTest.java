package org.jpedal.examples;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PdfDocumentWrapperTest {

    /** the static block reads a system property whose name is blanked, so the class cannot load */
    @Test
    void blankedPropertyNameStopsTheWrapper() {
        // The error comes from class initialisation, before the constructor body, so even empty
        // bytes reach it.
        final Throwable e = assertThrows(ExceptionInInitializerError.class, () -> new PdfDocumentWrapper(new byte[0]));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }
}

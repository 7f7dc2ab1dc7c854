/*
 * Checks that PdfErrors.exception wraps an IOException in a thrown PdfException whose message is
 * the optional prefix followed directly by the cause's message.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PdfErrorsTest {

    @Test
    void turnsAnIOExceptionIntoAPdfException() {
        PdfException e = assertThrows(PdfException.class, () -> PdfErrors.exception(new IOException("disk full")));
        // the surrounding texts are blanked: only the cause's message is left
        assertEquals("disk full", e.getMessage());
        // The prefix is joined with no separator added, so the caller supplies the colon and space
        // itself.
        assertEquals("reading: disk full",
                assertThrows(PdfException.class, () -> PdfErrors.exception("reading: ", new IOException("disk full"))).getMessage());
    }
}

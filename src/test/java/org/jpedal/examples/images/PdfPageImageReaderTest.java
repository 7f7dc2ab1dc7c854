package org.jpedal.examples.images;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PdfPageImageReaderTest {

    /** AbstractImageReader reads its file separator from a blanked property name, so no reader loads */
    @Test
    void blankedSeparatorPropertyStopsTheReader() {
        // The failure is at class initialisation, so the file name does not matter and need not
        // exist.
        final Throwable e = assertThrows(ExceptionInInitializerError.class, () -> new PdfPageImageReader("doc.pdf"));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }
}

/*
 * Checks that running the exporter's main on a real PDF fails while its class initialises, with an
 * IllegalArgumentException as the cause.
 */
package org.jpedal.examples.renderToG2;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jpedal.TestPdfs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageImageExporterTest {

    /** the file separator is read from a blanked property name, so the class cannot load */
    @Test
    void blankedSeparatorPropertyStopsTheExporter(@TempDir final Path dir) throws Exception {
        // The input PDF exists on disk, so the failure cannot come from a missing file.
        final Path pdf = Files.write(dir.resolve("doc.pdf"), TestPdfs.make(0, null));
        // ExceptionInInitializerError means a static initialiser threw.
        final Throwable e = assertThrows(ExceptionInInitializerError.class,
                () -> PageImageExporter.main(new String[]{pdf.toString(), dir.resolve("out").toString()}));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }
}

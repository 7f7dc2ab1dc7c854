package com.ixleza.imaging.codec.office.interop.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.imaging.codec.office.interop.word.WordPdfExporter;
import com.ixleza.io.ByteArrayImageInputStream;

class ExcelPdfExporterTest {

    @Test
    void blankTempFilePrefixStopsBeforeTheConverterRuns(@TempDir Path dir) throws Exception {
        Path marker = dir.resolve("ran");
        Path converter = dir.resolve("convert.sh");
        Files.writeString(converter, "#!/bin/sh\ntouch '" + marker + "'\ncp \"$2\" \"$3\"\n");
        Files.setPosixFilePermissions(converter, PosixFilePermissions.fromString("rwx------"));
        String path = converter.toString();
        byte[] doc = "PK\u0003\u0004 office document".getBytes();

        // File.createTempFile refuses the blanked prefix "" (shorter than 3 characters)
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ExcelPdfExporter(path).exportToPdf(new ByteArrayImageInputStream(doc)));
        assertTrue(e.getMessage().contains("Prefix string"));
        assertThrows(IllegalArgumentException.class,
                () -> new WordPdfExporter(path).exportToPdf(new ByteArrayImageInputStream(doc)));
        assertFalse(Files.exists(marker));
    }
}

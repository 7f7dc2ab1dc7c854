package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversionSettingsTest {

    @Test
    void validatesInputAndSummarises(@TempDir final Path dir) throws Exception {
        final ConversionSettings settings = new ConversionSettings();
        settings.setInputPath(dir.resolve("missing.pdf").toString());
        assertFalse(settings.validate());
        final Path input = Files.write(dir.resolve("in.pdf"), new byte[1]);
        settings.setInputPath(input.toString());
        settings.setSeparateOutput(true);
        settings.setOutputDirectory(dir.toString());
        assertTrue(settings.validate());
        assertTrue(settings.toString().contains(input.toAbsolutePath().toString()));
    }
}

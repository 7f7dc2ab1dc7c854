/*
 * Tests ConversionSettings.validate against files in a temp folder: a missing input fails, an
 * output that is an existing folder fails, a new file passes, and with separate output on, even a
 * path that does not exist passes.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversionSettingsTest {

    @TempDir
    Path dir;

    @Test
    void validateNeedsAnExistingInputAndAnOutputFileThatIsNoFolderUnlessOutputIsSeparate() throws Exception {
        File in = Files.createFile(dir.resolve("in.pdf")).toFile();
        ConversionSettings settings = new ConversionSettings();
        settings.setInputPath(dir.resolve("missing.pdf").toString());
        assertFalse(settings.validate());

        settings.setInputPath(in.getPath());
        // The output is the temp folder itself.
        settings.setOutputPath(dir.toString());
        assertFalse(settings.validate());

        settings.setOutputPath(dir.resolve("new.pdf").toString());
        assertTrue(settings.validate());

        settings.setSeparateOutput(true);
        // nowhere does not exist, yet validate passes with separate output on.
        settings.setOutputPath(dir.resolve("nowhere").toString());
        assertTrue(settings.validate());
    }
}

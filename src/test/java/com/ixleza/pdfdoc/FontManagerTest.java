package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {
    /**
     * A fixed Linux install path. The test is skipped, not failed, when the file is absent.
     */
    static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Test
    void scanningAFolderWithAFontFailsOnItsNames(@TempDir Path dir) throws IOException {
        assumeTrue(DEJAVU.isFile(), "fonts-dejavu-core is not installed");
        Files.write(dir.resolve("notes.txt"), "not a font".getBytes());
        FontManager manager = new FontManager(true, dir.toString());
        // A folder holding only a text file yields no font names and does not throw.
        assertFalse(manager.getFontNames().iterator().hasNext(), "a file that is not a font is skipped");
        assertEquals(dir.toString(), manager.getDirectories().iterator().next());

        // the file-name filter's extensions are blanked, so every file is tried; the name table
        // cannot be decoded (blanked charset names), and the error ends the scan
        Files.copy(DEJAVU.toPath(), dir.resolve("DejaVuSans.ttf"));
        assertThrows(IllegalArgumentException.class, manager::rebuildFontList);
        // Once its folder is removed, a rebuild scans nothing. It finds no fonts, no longer
        // throws, and knows no path for the family.
        manager.removeDirectory(dir.toString());
        assertTrue(manager.rebuildFontList().isEmpty());
        assertNull(manager.getFontPath("DejaVu Sans"));
    }
}

package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class OcrResourceLoaderTest {

    // The folder and resource names are blanked strings, so every path is built from empty parts:
    // an empty name under an empty folder is the file-system root.
    @Test
    void resourcePathsAreCombinedFromTheBlankedNames() {
        String root = File.separator;
        // With no argument the loader searches only the root. Given a name, it searches that name
        // alone, not joined to the root.
        assertArrayEquals(new String[] {root}, new OcrResourceLoader().getPathsSearched());
        assertArrayEquals(new String[] {"eng"}, new OcrResourceLoader("eng").getPathsSearched());
        assertEquals(List.of(root), OcrResourceLoader.getBaseResourcePaths());
        // Both loader classes report the same base paths.
        assertEquals(List.of(root), GenericOcrResourceLoader.getBaseResourcePaths());
        assertEquals("", OcrResourceLoader.getOcrResourcesDirectoryName());
    }
}

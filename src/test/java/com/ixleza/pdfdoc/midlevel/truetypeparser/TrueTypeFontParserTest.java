/*
 * Reads a system TrueType font and checks TrueTypeFontParser and the table readers against
 * FontBox's reading of the same file. parse throws partway through, yet the offset table and table
 * directory are already filled, so the tests keep using the parser afterwards. Each table reader
 * reads from the stream's current position, so the stream is first seeked to the offset in that
 * table's directory entry. hmtx, loca and glyf also need counts taken from hhea, maxp and head.
 * Without the font file, the tests are skipped rather than failed.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.junit.jupiter.api.Test;

class TrueTypeFontParserTest {
    // installed by the fonts-dejavu-core package
    static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    static File font() {
        // assumeTrue aborts the test as skipped when the file is missing.
        assumeTrue(DEJAVU.isFile(), "fonts-dejavu-core is not installed");
        return DEJAVU;
    }

    @Test
    void readsTheTableDirectoryButNotTheNames() throws IOException {
        try (ImageInputStream in = new FileImageInputStream(font())) {
            TrueTypeFontParser parser = new TrueTypeFontParser();
            // the charset names are blanked strings: decoding the first name record fails
            assertThrows(IllegalArgumentException.class, () -> parser.parse(in));
            // TrueType outlines carry sfnt version 1.0, hence a major version of 1.
            assertEquals(1, parser.getOffsetTable().majorVersion);
            assertEquals(parser.getOffsetTable().tableCount, parser.getTableDirectories().size());
            assertTrue(parser.containsAllTableDirectories("head", "hhea", "hmtx", "cmap", "OS/2", "glyf"));
            // A "CFF " table belongs to fonts with PostScript outlines; this font has a glyf table
            // instead.
            assertFalse(parser.containsTableDirectory("CFF "));
            assertNotNull(parser.getNameDirectory());
            assertNull(parser.getFontFullName());
            // An unknown tag throws rather than returning null.
            assertThrows(IllegalArgumentException.class, () -> parser.getTableDirectory("head2"));
            // the static factory's name is blanked: no table can be read through it
            assertThrows(IllegalArgumentException.class, () -> parser.getTableDirectoryAs(in, "head", FontHeader.class));
            assertThrows(IllegalArgumentException.class, () -> new com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont(in));
        }
    }

    @Test
    void tablesAgreeWithFontBox() throws IOException {
        TrueTypeFont reference = new TTFParser().parse(new RandomAccessReadBufferedFile(font()));
        try (ImageInputStream in = new FileImageInputStream(font())) {
            TrueTypeFontParser parser = new TrueTypeFontParser();
            assertThrows(IllegalArgumentException.class, () -> parser.parse(in));
            in.seek(parser.getTableDirectory("head").offset);
            FontHeader head = FontHeader.fromStream(in);
            assertEquals(reference.getUnitsPerEm(), head.unitsPerEm);
            assertEquals(reference.getHeader().getXMax(), head.xMax);
            in.seek(parser.getTableDirectory("cmap").offset);
            CmapTable cmap = CmapTable.fromStream(in);
            in.seek(parser.getTableDirectory("hhea").offset);
            HheaTable hhea = HheaTable.fromStream(in);
            in.seek(parser.getTableDirectory("maxp").offset);
            MaximumProfile maxp = MaximumProfile.fromStream(in);
            // The two counts split hmtx into full metrics and trailing side bearings, which is why
            // hhea and maxp are read first.
            HmtxTable hmtx = new HmtxTable(in, parser.getTableDirectory("hmtx"), hhea.numberOfHMetrics, maxp.numGlyphs);
            // Code points from ASCII, Latin-1, the euro sign and Cyrillic, spread across different
            // cmap segments.
            for (char ch : "Aé€\u0416".toCharArray()) {
                int gid = cmap.mapToGlyphID(ch);
                assertEquals(reference.getUnicodeCmapLookup().getGlyphId(ch), gid);
                assertEquals(reference.getAdvanceWidth(gid), hmtx.hMetrics[gid].advanceWidth);
            }
            // A private-use code point with no entry maps to glyph 0, the missing-glyph index.
            assertEquals(0, cmap.mapToGlyphID('\uE9F0'));
            // indexToLocFormat 0 selects the short loca format, with 16-bit offsets stored halved.
            TTGlyphLocations loca = TTGlyphLocations.fromStream(in, parser.getTableDirectory("loca"), maxp.numGlyphs,
                    head.indexToLocFormat == 0);
            int gid = cmap.mapToGlyphID('A');
            ImageInputStream glyph = TTGlyphData.getGlyphDataStream(in, parser.getTableDirectory("glyf"), loca, gid);
            // A glyph's data runs from its loca entry up to the next one.
            assertEquals(loca.get(gid + 1) - loca.get(gid), glyph.length());
            // The first short of a glyph is its contour count; a negative value would mark a
            // composite glyph.
            assertTrue(glyph.readShort() > 0, "a simple glyph has contours");
            // Rewound so that fromStream starts at the glyph header.
            glyph.seek(0);
            // the glyph header's field names are blanked
            assertThrows(IllegalArgumentException.class, () -> TTGlyphData.fromStream(gid, glyph));
            // The space has no outline, so its two loca entries are equal and no stream is
            // returned.
            assertNull(TTGlyphData.getGlyphDataStream(in, parser.getTableDirectory("glyf"), loca, cmap.mapToGlyphID(' ')));
        }
    }

    @Test
    void rejectsWhatIsNotATrueTypeFont() throws IOException {
        TrueTypeFontParser parser = new TrueTypeFontParser();
        assertFalse(parser.parse(new ByteArrayImageInputStream("%PDF-1.7 not a font".getBytes())));
        // A valid version 1.0 tag, but only 6 bytes, short of the 12-byte offset table.
        assertFalse(parser.parse(new ByteArrayImageInputStream(new byte[] { 0, 1, 0, 0, 0, 5 })));
        // Querying a parser that has not parsed anything throws.
        assertThrows(IllegalArgumentException.class, () -> new TrueTypeFontParser().containsTableDirectory("head"));
        byte[] head = Files.readAllBytes(font().toPath());
        // Forty bytes hold the 12-byte offset table but fewer than two 16-byte directory entries,
        // so the directory is cut short.
        assertFalse(parser.parse(new ByteArrayImageInputStream(java.util.Arrays.copyOf(head, 40))));
    }
}

/*
 * Checks the basic font mapper and builder that turn a glyph's family name, styles and size into a
 * font file on disk. A glyph accessor resolves its name through the mapper to a family, then
 * through the builder to a cached font. Generic families map to concrete installed families,
 * unknown names are refused, and sizes of zero or less are built at size 1.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.io.File;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

// Needs the DejaVu fonts (Debian fonts-dejavu-core, installed by .ci/run).
class BasicOcrGlyphAccessorTest {

    private static final Dpi DPI = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);

    @Test
    void resolvesAnInstalledFamilyToItsFontFile() {
        BasicFontMapper mapper = new BasicFontMapper();
        BasicFontBuilder builder = new BasicFontBuilder();
        // The family is given in lower case; the mapper still finds DejaVu Sans, while getFontName
        // returns the name exactly as given.
        BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor('A', "dejavu sans", EnumSet.noneOf(FontStyle.class), 12f);

        Font font = glyph.getFont(DPI, mapper, builder);
        assertEquals("DejaVu Sans", font.getFontFamily().getName());
        assertEquals(12f, font.getSize());
        assertEquals("DejaVuSans.ttf", new File(font.getFileName()).getName());
        assertTrue(new File(font.getFileName()).isFile());
        // A second request returns the same instance, so the accessor or builder reuses the font
        // instead of building it again.
        assertSame(font, glyph.getFont(DPI, mapper, builder));
        assertEquals("dejavu sans", glyph.getFontName(mapper));
    }

    @Test
    void genericFamiliesBuildFontsFromTheInstalledFamiliesTheJdkDrawsThemWith() {
        BasicFontMapper mapper = new BasicFontMapper();
        BasicFontBuilder builder = new BasicFontBuilder();
        GenericFontFamilies[] generics = { GenericFontFamilies.SERIF, GenericFontFamilies.SANS_SERIF, GenericFontFamilies.MONOSPACE };
        // Expected file names pair index for index with the generic families above.
        String[] files = { "DejaVuSerif.ttf", "DejaVuSans.ttf", "DejaVuSansMono.ttf" };
        for (int i = 0; i < generics.length; i++) {
            Font font = builder.buildFont(mapper.mapToFontFamily(generics[i]), 10f, EnumSet.noneOf(FontStyle.class));
            assertEquals(files[i], new File(font.getFileName()).getName());
        }
    }

    // The fallback family name is blanked: an unknown family maps to the empty name, and building
    // the fallback family from it is refused.
    @Test
    void unknownFamilyIsRefused() {
        BasicFontMapper mapper = new BasicFontMapper();
        BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor("Q", "No Such Family", EnumSet.noneOf(FontStyle.class), 12f);
        assertEquals("", glyph.getFontName(mapper));
        assertThrows(IllegalArgumentException.class, () -> glyph.getFontFamily(mapper));
        // Passing no mapper does not avoid the refusal: getFont throws the same exception type.
        assertThrows(IllegalArgumentException.class, () -> glyph.getFont(DPI, null, new BasicFontBuilder()));
    }

    @Test
    void sizesOfZeroOrLessAreBuiltOnceAtSizeOne() {
        BasicFontMapper mapper = new BasicFontMapper();
        BasicFontBuilder builder = new BasicFontBuilder();
        EnumSet<FontStyle> plain = EnumSet.noneOf(FontStyle.class);
        Font first = builder.buildFont(mapper.mapToFontFamily("DejaVu Sans Mono"), 0f, plain);
        assertEquals(1f, first.getSize());
        // Size -3 is raised to the same size 1 as size 0, so the builder returns the font it
        // already built and still holds only one.
        assertSame(first, builder.buildFont(mapper.mapToFontFamily("DejaVu Sans Mono"), -3f, plain));
        assertEquals(1, builder.getFonts().length);
    }
}

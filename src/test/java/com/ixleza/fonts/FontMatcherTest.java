/*
 * Checks that FontMatcher.match filters an Iterable of FontInfo with each predicate factory,
 * keeping source order, and that null sources, predicates, paths and species are refused with
 * IllegalArgumentException.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontMatcherTest {

    private final FontInfo arial = new FontInfo("Arial Bold", "Arial", "Bold", "Arial-BoldMT", FontSpecies.TRUE_TYPE, "/Fonts/ArialBD.ttf");
    private final FontInfo dejavu = new FontInfo("DejaVu Sans", "DejaVu Sans", null, null, FontSpecies.TRUE_TYPE, "/usr/share/fonts/DejaVuSans.ttf");
    private final List<FontInfo> fonts = Arrays.asList(arial, dejavu);

    private static List<FontInfo> list(Iterable<FontInfo> it) {
        List<FontInfo> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    @Test
    void matchesEachPredicate() {
        assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.matchFullNamePredicate("Arial Bold"))));
        // A lambda returning the list works as an Iterable here, since Iterable has a single
        // abstract method.
        assertEquals(List.of(dejavu), list(FontMatcher.match(() -> fonts, FontMatcher.matchEmbeddingNamePredicate(null))));
        assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.matchEmbeddingNamePredicate("Arial-BoldMT"))));
        // With false, case counts, so "/fonts/arialbd" misses "/Fonts/ArialBD.ttf"; with true,
        // "/fonts/ARIALBD" matches it, and "/usr/share/fonts" matches the front of dejavu's path.
        assertEquals(List.of(), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/fonts/arialbd", false))));
        assertEquals(List.of(arial), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/fonts/ARIALBD", true))));
        assertEquals(List.of(dejavu), list(FontMatcher.match(fonts, FontMatcher.matchPathPredicate("/usr/share/fonts", false))));
        assertEquals(fonts, list(FontMatcher.match(fonts, FontMatcher.isTrueTypePredicate())));
    }

    @Test
    void nullArgumentsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null, FontMatcher.isTrueTypePredicate()));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(fonts, null));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.matchPathPredicate(null, true));
        // A null FontSpecies is refused when the FontInfo is built.
        assertThrows(IllegalArgumentException.class, () -> new FontInfo("A", "A", null, null, null, "/a.ttf"));
    }
}

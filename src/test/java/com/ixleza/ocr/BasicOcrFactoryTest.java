/*
 * Builds a small OCR document through BasicOcrFactory. It holds a page from a 200 x 100 image, a
 * text region with one line of two words whose glyphs carry a character, font and colour, and
 * image, table, barcode and form-element regions. The assertions check that glyphs link back to
 * their accessors, that text joins words with a space, and where each region's bounds come from.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class BasicOcrFactoryTest {

    @Test
    void buildsADocumentWithRegionsLinesWordsAndGlyphs() {
        OcrFactory factory = new BasicOcrFactory();
        AtalaImage image = new AtalaImage(200, 100, PixelFormat.PIXEL_24BPP_BGR);
        OcrDocument document = factory.ocrDocument();
        OcrPage page = factory.ocrPage(image);
        document.getPages().add(page);
        assertEquals(200, page.getWidth());
        assertSame(image.getResolution(), page.getResolution());

        OcrTextRegion text = factory.ocrTextRegion(new Rectangle(0, 0, 1, 1));
        OcrLine line = factory.ocrLine(new OcrLineAccessor() {}, new Rectangle(10, 10, 40, 12), 20);
        EnumSet<FontStyle> plain = EnumSet.noneOf(FontStyle.class);
        for (String w : new String[] {"Hi", "yo"}) {
            OcrWord word = factory.ocrWord(new OcrWordAccessor() {}, new Rectangle(), 20);
            for (char c : w.toCharArray()) {
                BasicOcrGlyphAccessor accessor = new BasicOcrGlyphAccessor(c, "DejaVu Sans", plain, 10f);
                // Each glyph's x is 10 times the word's current text length, so both words put
                // glyphs at x 0 and 10; with width 8 they span 0 to 18.
                OcrGlyph glyph = factory.ocrGlyph(accessor, new Rectangle(10 * word.getText().length(), 10, 8, 10), 20,
                        new Color(255, 0, 0));
                assertSame(glyph, accessor.getGlyph());
                assertEquals(255, accessor.getColor().getR());
                assertEquals(20, accessor.getBaseline());
                word.getGlyphs().add(glyph);
            }
            line.getWords().add(word);
        }
        text.getLines().add(line);
        OcrRegion[] regions = {text,
            factory.ocrImageRegion(new AtalaImage(20, 20, PixelFormat.PIXEL_8BPP_GRAYSCALE), false),
            factory.ocrTableRegion(new Rectangle(0, 50, 100, 20)),
            factory.ocrBarcodeRegion(new Rectangle(120, 0, 60, 30), "12345", OcrBarcodeSymbologies.CODE_128),
            factory.ocrFormElementRegion(new Rectangle(120, 60, 10, 10))};
        for (OcrRegion region : regions)
            page.getRegions().add(region);

        assertEquals(1, document.getPages().size());
        assertEquals(5, document.getPages().get(0).getRegions().size());
        assertEquals("Hi yo", text.toString());
        // The region reports its line's bounds, not the 1 x 1 rectangle it was created with.
        assertEquals(new Rectangle(10, 10, 40, 12), text.getBounds());
        line.recalculateBounds();
        // recalculateBounds replaces the constructor rectangle with one covering the glyphs: x 0
        // to 18 and y 10 to 20.
        assertEquals(new Rectangle(0, 10, 18, 10), line.getBounds());
        // An image region takes its size from its 20 x 20 image, placed at the origin.
        assertEquals(new Rectangle(0, 0, 20, 20), regions[1].getBounds());
    }
}

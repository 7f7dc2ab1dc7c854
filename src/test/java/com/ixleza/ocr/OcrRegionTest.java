/*
 * Exercises the OCR region types. Table and form-element regions take bounds as either a rectangle
 * or a polygon. A text region's kind, bounds, confidence and text are derived from the lines it
 * currently holds. A barcode region simply keeps its text and symbology. The text-region tests
 * add, remove and swap lines and then read the derived values again, showing that they follow the
 * present line collection rather than the rectangle given at construction.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.utils.PointF;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class OcrRegionTest {

    /**
     * Builds a line holding one word holding one glyph, all with the same bounds, so the glyph's
     * text and confidence become the line's. A text of several characters counts once per
     * character, as the expected region confidence below shows.
     */
    private static OcrLine line(String text, double confidence, Rectangle bounds, OcrTextKind kind) {
        OcrWord word = new OcrWord(new OcrWordAccessor() {}, bounds, 0);
        word.getGlyphs().add(new OcrGlyph(new BasicOcrGlyphAccessor(text, "x", EnumSet.noneOf(FontStyle.class), 10f,
                Color.fromAwtColor(java.awt.Color.BLACK), confidence), bounds, 0));
        OcrLine line = new OcrLine(new OcrLineAccessor() {}, bounds, 0);
        line.getWords().add(word);
        line.setTextKind(kind);
        return line;
    }

    @Test
    void boundsAreARectangleOrAPolygon() {
        OcrTableRegion table = new OcrTableRegion(new Rectangle(10, 20, 30, 40));
        assertEquals(new Rectangle(10, 20, 30, 40), table.getBounds());
        assertTrue(table.isRectangular());

        // The diamond's sides run along (5,5) and (-5,5), which meet at right angles, so it still
        // counts as rectangular; its bounds are the enclosing box from (0,0) to (10,10).
        PolygonF diamond = new PolygonF(new PointF[] {new PointF(5, 0), new PointF(10, 5), new PointF(5, 10), new PointF(0, 5)});
        table.setPolygonBounds(diamond);
        assertTrue(table.isRectangular());
        assertEquals(new Rectangle(0, 0, 10, 10), table.getBounds());

        // turned 20 degrees at pixel scale: float corners are not exact
        double c = Math.cos(Math.toRadians(20)), s = Math.sin(Math.toRadians(20));
        // The corners of a 1500 by 700 rectangle turned 20 degrees about (1000,1000): the start
        // plus 1500 along (cos, sin) and/or 700 along (-sin, cos). The check must accept the
        // rounding of the float PointF coordinates.
        PolygonF turned = new PolygonF(new PointF[] {new PointF(1000, 1000), new PointF(1000 + 1500 * c, 1000 + 1500 * s),
                new PointF(1000 + 1500 * c - 700 * s, 1000 + 1500 * s + 700 * c), new PointF(1000 - 700 * s, 1000 + 700 * c)});
        assertTrue(new OcrFormElementRegion(turned).isRectangular());

        // The sides (10,0) and (2,5) have a dot product of 20, not 0, so this parallelogram is not
        // rectangular.
        PolygonF skewed = new PolygonF(new PointF[] {new PointF(0, 0), new PointF(10, 0), new PointF(12, 5), new PointF(2, 5)});
        assertFalse(new OcrFormElementRegion(skewed).isRectangular());
        // A null polygon is refused when the region is built, not later.
        assertThrows(IllegalArgumentException.class, () -> new OcrTableRegion((PolygonF) null));
    }

    @Test
    void textRegionFollowsItsLines() {
        // The 500 by 500 rectangle given here is replaced by the union of the lines' boxes once
        // lines are present.
        OcrTextRegion region = new OcrTextRegion(new Rectangle(0, 0, 500, 500));
        OcrLine hand = line("abc", 0.5, new Rectangle(0, 0, 30, 10), OcrTextKind.HAND_PRINT);
        OcrLine machine = line("d", 0.9, new Rectangle(0, 20, 10, 10), OcrTextKind.MACHINE_PRINT);

        region.getLines().add(hand);
        assertEquals(OcrTextKind.HAND_PRINT, region.getTextKind());
        assertEquals(new Rectangle(0, 0, 30, 10), region.getBounds());
        region.getLines().add(machine);
        // With hand and machine print mixed, the kind becomes ANY. The bounds are the union
        // (0,0,30,10) and (0,20,10,10), giving (0,0,30,30). The confidence weights each line by
        // its character count: (3*0.5 + 0.9) / 4 = 0.6.
        assertEquals(OcrTextKind.ANY, region.getTextKind());
        assertEquals(new Rectangle(0, 0, 30, 30), region.getBounds());
        assertEquals((3 * 0.5 + 0.9) / 4, region.getConfidence(), 1e-9);

        // Removing a line recomputes everything from the remaining machine-print line.
        region.getLines().remove(hand);
        assertEquals(OcrTextKind.MACHINE_PRINT, region.getTextKind());
        assertEquals(new Rectangle(0, 20, 10, 10), region.getBounds());
        assertEquals("d", region.toString());
        // With no lines, the bounds become an empty rectangle at the origin, not the constructor's
        // 500 by 500, and the confidence is 0.
        region.getLines().clear();
        assertEquals(new Rectangle(0, 0, 0, 0), region.getBounds());
        assertEquals(0.0, region.getConfidence());
    }

    @Test
    void textRegionFollowsTheLinesItIsGiven() {
        OcrTextRegion region = new OcrTextRegion(new Rectangle(0, 0, 500, 500));
        OcrLineCollection old = region.getLines();
        // After setLines, the region reads the new collection. Lines added to the collection it
        // held before no longer change its bounds, as the last check shows.
        region.setLines(new OcrLineCollection());
        region.getLines().add(line("a", 1, new Rectangle(0, 0, 30, 10), OcrTextKind.HAND_PRINT));
        assertEquals(OcrTextKind.HAND_PRINT, region.getTextKind());
        assertEquals(new Rectangle(0, 0, 30, 10), region.getBounds());
        old.add(line("b", 1, new Rectangle(0, 50, 10, 10), OcrTextKind.MACHINE_PRINT));
        assertEquals(new Rectangle(0, 0, 30, 10), region.getBounds());
    }

    // The line separator is read from a system property whose name was blanked: System.getProperty("")
    // refuses an empty key, so a region of two or more lines cannot be turned into text.
    @Test
    void textOfSeveralLinesStopsAtTheBlankedPropertyName() {
        OcrTextRegion region = new OcrTextRegion(new Rectangle(0, 0, 1, 1), OcrTextRotation.NONE);
        region.getLines().add(line("a", 1, new Rectangle(0, 0, 5, 5), OcrTextKind.MACHINE_PRINT));
        region.getLines().add(line("b", 1, new Rectangle(0, 5, 5, 5), OcrTextKind.MACHINE_PRINT));
        assertThrows(IllegalArgumentException.class, region::toString);
    }

    @Test
    void barcodeRegionKeepsTextAndSymbology() {
        // The text is kept as the given string, leading zeros included.
        OcrBarcodeRegion barcode = new OcrBarcodeRegion(new Rectangle(1, 2, 3, 4), "0042", OcrBarcodeSymbologies.EAN_13);
        assertEquals("0042", barcode.getText());
        assertEquals(OcrBarcodeSymbologies.EAN_13, barcode.getBarcodeType());
        assertEquals(new Rectangle(1, 2, 3, 4), barcode.getBounds());
    }
}

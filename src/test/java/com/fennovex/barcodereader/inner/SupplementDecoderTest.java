/*
 * Tests SupplementDecoder on a drawn image that holds the right end of a found symbol followed,
 * after a gap, by a two-digit supplement, together with the Scan that marks the found symbol.
 * RowImage.measureRun supplies the run widths the decoder reads, and recordCandidate feeds
 * sightings that decodeRow turns into a result offered to the Scan. The last test checks how
 * Scan.finish fits a ScanLine through the right ends of its hits.
 */
package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SupplementDecoderTest {

    // Modules of a 2-digit supplement "12": guard 1011, digit 1 (0011001), separator 01, digit 2 (0010011).
    static final int[] SUPPLEMENT = {1, 1, 2, 2, 2, 2, 1, 1, 1, 2, 1, 2, 2};

    // Bars of 3-pixel modules: the end of a found symbol at x 10..18, then a 9-module gap and the supplement.
    static RowImage image() {
        // White 200x100 image with bars at x 10..12 and 16..18; the supplement starts at x 46, 27
        // pixels (9 modules) after x 19, and only even-indexed modules are filled black, so its 20
        // modules end at x 106.
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 100);
        g.setColor(Color.BLACK);
        g.fillRect(10, 0, 3, 100);
        g.fillRect(16, 0, 3, 100);
        int x = 46;
        for (int i = 0; i < SUPPLEMENT.length; ++i) {
            if (i % 2 == 0) {
                g.fillRect(x, 0, 3 * SUPPLEMENT[i], 100);
            }
            x += 3 * SUPPLEMENT[i];
        }
        g.dispose();
        return new RowImage(image);
    }

    // The found symbol, read eastwards on rows 10..89 as the pattern that ends at its right edge, x 19.
    static Scan found() {
        ResultSink hits = new ResultSink(0);
        for (int y = 10; y < 90; ++y) {
            // Each row's hit starts at x 10 and is 9 wide, so every hit ends at x 19, where the
            // supplement search begins; 90 and 128 are the rotation and threshold that Scan.finish
            // later reports.
            hits.add("main", 10, y, 9, 3, 90, true, 128);
        }
        Scan scan = new Scan("main", hits, hits, 3);
        scan.finish();
        return scan;
    }

    @Test
    void supplementBesideAFoundSymbolIsMeasuredButItsBlankTablesDecodeNoDigit() {
        RowImage image = image();
        int[] runs = new int[64];
        // The 16 runs from x 19 to x 150 on row 50 hold an empty first run (x 19 is white), the
        // 27-pixel gap, the supplement's modules times 3, then 45 trailing pixels: 0 + 27 + 60 +
        // 45 = 132 = 150 - 19 + 1, so both ends are counted.
        assertEquals(16, image.measureRun(19, 50, 150, 50, runs, 128, 128));
        assertArrayEquals(new int[] {0, 27, 3, 3, 6, 6, 6, 6, 3, 3, 3, 6, 3, 6, 6, 45}, Arrays.copyOf(runs, 16));
        Scan scan = found();
        // Decoders for two and for five digits both run over the measured row, and neither offers
        // a result to the scan.
        new SupplementDecoder(2).decodeRow(scan, image, runs);
        new SupplementDecoder(5).decodeRow(scan, image, runs);
        assertNull(scan.getResult());
    }

    @Test
    void theValueSightedMostOftenIsRefinedPaddedAndOfferedUnlessTheScanHoldsABetterResult() {
        RowImage image = image();
        // The first seven supplement elements at 3 pixels per module; value 5 is recorded three
        // times on rows 50, 50 and 51 and value 7 once, so 5 is the value sighted most often.
        int[] pattern = {3, 3, 6, 6, 6, 6, 3};
        SupplementDecoder decoder = new SupplementDecoder(2);
        decoder.recordCandidate(46, 50, pattern, 0, 7, 90, 5, true, 128);
        decoder.recordCandidate(46, 50, pattern, 0, 7, 90, 5, true, 128);
        decoder.recordCandidate(46, 51, pattern, 0, 7, 90, 5, true, 128);
        decoder.recordCandidate(46, 52, pattern, 0, 7, 90, 7, true, 128);
        Scan scan = found();
        decoder.decodeRow(scan, image, new int[64]);
        // The chosen value 5 comes out as "05", padded to the decoder's two digits, with score 2.
        assertEquals("05", scan.getResult().getText());
        assertEquals(2, scan.getResult().getScore());

        // Makes the scan its own result; a later decodeRow with a fresh sighting of 5 leaves that
        // result in place.
        scan.offer(scan);
        decoder.recordCandidate(46, 50, pattern, 0, 7, 90, 5, true, 128);
        decoder.decodeRow(scan, image, new int[64]);
        assertSame(scan, scan.getResult());
    }

    @Test
    void finishFitsTheEndEdgeThroughTheEndsOfTheHits() {
        // Hits end at x 30, 31 and 32 on rows 0, 10 and 20, so the end edge has slope 1/10 = 0.1
        // and meets row 0 at x 30. The span is 20 - 0 + 1 = 21 rows, the threshold is the mean of
        // 100, 110 and 120, and the width is 32 - 10 + 1 = 23.
        ResultSink hits = new ResultSink(0);
        hits.add("1", 10, 0, 20, 7, 90, true, 100);
        hits.add("1", 10, 10, 21, 7, 90, true, 110);
        hits.add("1", 10, 20, 22, 7, 90, true, 120);
        Scan scan = new Scan("1", hits, hits, 7);
        scan.finish();
        ScanLine line = scan.getLine();
        assertEquals(0.1, line.getSlope(), 1e-9);
        assertEquals(30, line.getIntercept(), 1e-9);
        assertEquals(30, line.getStartBounds().x);
        assertEquals(20, line.getEndBounds().y);
        assertEquals(21, line.getSpan());
        assertEquals(110, line.getThreshold());
        assertEquals(23, scan.getDimensions().width);
        assertEquals(21, scan.getDimensions().height);
        assertEquals(90, scan.getRotation());
    }
}

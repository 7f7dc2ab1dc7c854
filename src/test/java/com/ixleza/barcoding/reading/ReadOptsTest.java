/*
 * Checks the defaults of ReadOpts, its setters, that its copy constructor keeps values apart from
 * the source, and the range check on the quiet zone tolerance.
 */
package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class ReadOptsTest {

    @Test
    void defaultsCopyAndSetters() {
        // Defaults: east only, most accurate, an empty rectangle of interest, no limit on scan
        // bars (Integer.MAX_VALUE), tolerance 1, no symbologies or Code 39 options, and both
        // checks off.
        ReadOpts opts = new ReadOpts();
        assertEquals(EnumSet.of(Directions.EAST), opts.getDirection());
        assertEquals(ReadingQuality.MOST_ACCURATE, opts.getReadingQuality());
        assertEquals(new Rectangle(), opts.getRectOfInterest());
        assertEquals(Integer.MAX_VALUE, opts.getScanBarsToRead());
        assertEquals(1.0f, opts.getQuietZoneTolerance());
        assertTrue(opts.getSymbology().isEmpty() && opts.getCode39Options().isEmpty());
        assertFalse(opts.getEnforceChecksum() || opts.getSkipAllValidation());

        Rectangle area = new Rectangle(5, 6, 70, 80);
        opts.setRectOfInterest(area);
        opts.setScanBarsToRead(3);
        opts.setEnforceChecksum(true);
        opts.setSkipAllValidation(true);
        opts.setQuietZoneTolerance(0.25f);
        // Changes made to the rectangle and the source options after copying do not reach the
        // copy, so the copy keeps 70 as the width and 0.25 as the tolerance.
        ReadOpts copy = new ReadOpts(opts);
        area.width = 1;
        opts.setQuietZoneTolerance(0f);
        assertEquals(new Rectangle(5, 6, 70, 80), copy.getRectOfInterest());
        assertEquals(3, copy.getScanBarsToRead());
        assertTrue(copy.getEnforceChecksum() && copy.getSkipAllValidation());
        assertEquals(0.25f, copy.getQuietZoneTolerance());
        assertEquals(EnumSet.of(Directions.EAST), copy.getDirection());
    }

    @Test
    void toleranceOutsideZeroToOneIsRefusedWithItsBlankMessage() {
        ReadOpts opts = new ReadOpts();
        // 1 is the inclusive upper bound and is accepted; -0.01, 1.01 and NaN are each refused
        // with an empty message, and the stored value stays 1.
        opts.setQuietZoneTolerance(1f);
        IllegalArgumentException below = assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(-0.01f));
        assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(1.01f));
        assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(Float.NaN));
        assertEquals("", below.getMessage());
        assertEquals(1f, opts.getQuietZoneTolerance());
    }
}

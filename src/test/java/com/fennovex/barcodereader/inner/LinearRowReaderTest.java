/*
 * Tests for how DigitRowReader and TwoDigitRowReader turn rows of bar and space widths into hits
 * on two ResultSink objects. One sink takes decoded values that pass their check, and the
 * "partial" sink takes sightings that could not be completed. The shared SYMBOL array and the
 * row() helper feed the first two tests, and the third test calls reportResult directly with lists
 * of digits. Each test makes fresh sinks, so hit counts carry over only inside one test, and the
 * two-digit half of the first test depends on that.
 */
package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class LinearRowReaderTest {

    // A start block (4 narrow elements and a digit pair), one digit pair and an end block (a digit pair and
    // the wide-narrow-narrow stop), each pair with three wide bars and three wide spaces: two widest elements
    // tie with a third, so every digit of the symbol is undecided.
    static final int[] SYMBOL = {
        2, 2, 2, 2, 6, 6, 6, 6, 6, 6, 2, 2, 2, 2,
        6, 6, 6, 6, 6, 6, 2, 2, 2, 2,
        14, 14, 14, 14, 4, 14, 4, 4, 4, 4, 14, 4, 14 };

    /**
     * Wraps SYMBOL in one 40-wide element on each side, so the row has 37 + 2 = 39 entries and the
     * symbol starts at index 1.
     */
    static int[] row() {
        int[] row = new int[SYMBOL.length + 2];
        row[0] = 40;
        row[row.length - 1] = 40;
        System.arraycopy(SYMBOL, 0, row, 1, SYMBOL.length);
        return row;
    }

    @Test
    void readersDecodeRowsOfWidthsAndCheckDigits() {
        DigitRowReader digits = new DigitRowReader(true, 1f);
        ResultSink sink = new ResultSink(0);
        ResultSink partial = new ResultSink(0);
        int[] row = row();
        // Reading the padded row adds nothing to either sink, but decoding the bare symbol adds
        // exactly one partial hit and sets no value, because every digit is undecided.
        digits.readRow(7, 0, row.length, row, sink, partial);
        assertTrue(sink.getHits().isEmpty() && partial.getHits().isEmpty());
        digits.decodeRow(SYMBOL.length, SYMBOL, sink, partial);
        assertTrue(sink.getHits().isEmpty());
        assertEquals(1, partial.getHits().size());
        assertNull(partial.getValue());

        // The octal escapes give chars with code values 1, 2, 3, 4 and 8, which come back as
        // decimal text; the checking reader accepts a final 8 after 1234 and rejects a final 7.
        assertEquals("12348", digits.encodeDigits("\1\2\3\4\10"));
        assertNull(digits.encodeDigits("\1\2\3\4\7"));
        assertEquals("12347", new DigitRowReader(false, 1f).encodeDigits("\1\2\3\4\7"));

        TwoDigitRowReader two = new TwoDigitRowReader(1f);
        // Two 30-wide outer elements around seven inner widths; decodeRow gets only those seven
        // (indexes 1 to 7) and adds no hit, so partial still holds the single hit from the digit
        // reader.
        int[] single = {30, 4, 4, 8, 4, 4, 8, 4, 30};
        two.readRow(7, 0, single.length, single, sink, partial);
        two.decodeRow(7, Arrays.copyOfRange(single, 1, 8), sink, partial);
        assertTrue(sink.getHits().isEmpty());
        assertEquals(1, partial.getHits().size(), "the one hit left by the digit reader");
        assertThrows(StringIndexOutOfBoundsException.class, () -> two.encodeDigits("\0"));
    }

    @Test
    void windowsSlideAlongTheRowAndEnclosedSymbolsAreDecodedWhereTheyLie() {
        // Both halves are stubbed to add a fixed candidate and return min(width, best), so this
        // test exercises only the window sliding in readRow and the assembly of the hit, not digit
        // decoding.
        DigitRowReader reader = new DigitRowReader(false, 0.5f) {
            @Override
            protected int decodeLeftHalf(int row, int column, int length, int[] widths, int pos, int startPos, int tag, int width, int best) {
                addCandidate(row, column, widths, pos, 14, startPos, 0, true, tag);
                return Math.min(width, best);
            }

            @Override
            protected int decodeRightHalf(int row, int column, int length, int[] widths, int pos, int startPos, int tag, int width, int best, int limit) {
                addCandidate(row, column, widths, pos, 13, startPos, 0, false, tag);
                return Math.min(width, best);
            }
        };
        ResultSink sink = new ResultSink(0);
        ResultSink partial = new ResultSink(0);
        int[] row = row();
        reader.readRow(7, 100, row.length, row, sink, partial);
        assertTrue(sink.getHits().isEmpty());
        assertEquals(1, partial.getHits().size());
        ResultSink.Hit hit = partial.getHits().get(0);
        // y is the row number passed to readRow, and elements equals SYMBOL.length (37), so the
        // one partial hit spans the whole enclosed symbol.
        assertEquals(List.of(120, 7, 109, 37), List.of(hit.x, hit.y, hit.width, hit.elements));
        assertEquals(-1, reader.getIndexForCode(17));
        assertEquals(0, reader.getIndexForCode(27));
    }

    @Test
    void decidedDigitsThatCheckGoToTheSinkAndTheRestToPartial() {
        DigitRowReader reader = new DigitRowReader(true, 1f);
        ResultSink sink = new ResultSink(0);
        ResultSink partial = new ResultSink(0);
        // Fully decided digits that pass the check go to the sink; a failing check (1234 then 7)
        // and a list holding 65535 both go to partial, giving one sink hit with value "12348" and
        // two partial hits.
        reader.reportResult(List.of(1, 2, 3, 4, 8), sink, partial);
        reader.reportResult(List.of(1, 2, 3, 4, 7), sink, partial);
        reader.reportResult(List.of(1, 2, 3, 65535, 8), sink, partial);
        assertEquals("12348", sink.getValue());
        assertEquals(1, sink.getHits().size());
        assertEquals(2, partial.getHits().size());
    }
}

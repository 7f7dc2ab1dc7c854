package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The base of the readers that decode a symbol from one row of bar and space widths. readRow slides a window
// of symbolElementCount elements along the row, two elements (a bar and a space) at a time, and asks the
// reader's hooks where a symbol may start or end; then it decodes each start and end that enclose a
// symbol of a length the reader accepts.
public abstract class LinearRowReader {
    protected int symbologyId;
    protected int quietZoneFactor;
    protected int symbolElementCount;
    private float scale = 1.0f;
    // the halves found in the row: pos, element count, start position, tag, 1 for a left half
    private final ArrayList<int[]> halves = new ArrayList<int[]>();
    private int symbolX;
    private int symbolY;
    private int symbolWidth;
    private int symbolElements;

    // Sets the image pixels per unit of the row's widths.
    public void setScale(final float scale) {
        this.scale = scale;
    }

    // Returns -1 if a symbol cannot be count elements long.
    public abstract int getIndexForCode(int count);

    public abstract boolean usesChecksum();

    // Returns the index of the check digit in the digits, or -1 if there is none.
    public int getCheckIndex(final String digits) {
        return -1;
    }

    public abstract double getLeftOffset();

    public abstract double getRightOffset();

    // Decodes the count widths of one symbol, from its first bar to its last, and reports the result.
    public abstract void decodeRow(int count, int[] widths, ResultSink sink, ResultSink partial);

    // Turns the digits (one char per digit value) into the symbol's text, or null if they do not check.
    public abstract String encodeDigits(String digits);

    protected abstract boolean canStartSymbol(int count, int[] widths, int pos, int width);

    protected abstract int decodeLeftHalf(int row, int column, int length, int[] widths, int pos, int startPos, int tag, int width, int best);

    protected abstract boolean canEndSymbol(int count, int[] widths, int pos, int width);

    protected abstract int decodeRightHalf(int row, int column, int length, int[] widths, int pos, int startPos, int tag, int width, int best, int limit);

    // Returns the position, width and tag of the window after the one at pos.
    protected abstract int[] nextState(int[] widths, int pos, int width, int state);

    // Reads scan row `row` of an image; widths[0], at image column `column`, and widths[count - 1] are the light
    // margins around the bars. A read symbol goes to sink, a row that gives no text to partial.
    public void readRow(final int row, final int column, int count, final int[] widths, final ResultSink sink, final ResultSink partial) {
        // An even count would leave a bar last; dropping it keeps widths[count - 1] a light
        // margin, like widths[0].
        if (count % 2 == 0) {
            --count;
        }
        this.halves.clear();
        final int n = this.symbolElementCount;
        int leftBest = Integer.MAX_VALUE;
        int rightBest = Integer.MAX_VALUE;
        int pos = 1;
        // startPos is the units from the row start to widths[pos], so it begins just past the left
        // margin.
        int startPos = widths[0];
        int tag = 0;
        int width = 0;
        // The first window, widths[1] to widths[n], cut short if the row is shorter.
        for (int i = 1; i <= n && i < count; ++i) {
            width += widths[i];
        }
        while (pos + n <= count) {
            if (this.canStartSymbol(count, widths, pos, width)) {
                leftBest = this.decodeLeftHalf(row, column, count, widths, pos, startPos, tag, width, leftBest);
            }
            // Right halves are looked for only once a left half is found; leftBest is passed in as
            // their limit.
            if (leftBest != Integer.MAX_VALUE && this.canEndSymbol(count, widths, pos, width)) {
                rightBest = this.decodeRightHalf(row, column, count, widths, pos, startPos, tag, width, rightBest, leftBest);
            }
            // Stop when the window two elements on would run past the row.
            if (pos + 2 + n > count) {
                break;
            }
            // Moves by the bar and space being passed, as the window steps two elements.
            startPos += widths[pos] + widths[pos + 1];
            final int[] next = this.nextState(widths, pos, width, tag);
            pos = next[0];
            width = next[1];
            tag = next[2];
        }
        // Every left half is tried against every right half, so one row may decode several
        // symbols.
        for (final int[] left : this.halves) {
            for (final int[] right : this.halves) {
                // From the left half's first element to the right half's last: left at 1, right at
                // 21 with 6 elements gives 26.
                final int length = right[0] + right[1] - left[0];
                if (left[4] == 1 && right[4] == 0 && left[3] == right[3] && right[0] >= left[0] && this.getIndexForCode(length) >= 0) {
                    // reportResult reads these fields, so they must be set before decodeRow runs.
                    this.symbolX = column + Math.round(left[2] * this.scale);
                    this.symbolY = row;
                    this.symbolElements = length;
                    int rowWidth = 0;
                    for (int i = left[0]; i < left[0] + length; ++i) {
                        rowWidth += widths[i];
                    }
                    this.symbolWidth = Math.round(rowWidth * this.scale);
                    // decodeRow gets a copy starting at the symbol's first bar, so it cannot alter
                    // the row.
                    this.decodeRow(length, Arrays.copyOfRange(widths, left[0], left[0] + length), sink, partial);
                }
            }
        }
    }

    // Notes that the elementCount elements at pos, startPos units into the row, may start (leftHalf) or end a symbol.
    protected void addCandidate(final int row, final int column, final int[] widths, final int pos, final int elementCount, final int startPos, final int value, final boolean leftHalf, final int tag) {
        // row, column and value are not kept; only what the pairing needs is.
        this.halves.add(new int[] { pos, elementCount, startPos, tag, leftHalf ? 1 : 0 });
    }

    // Reports the decoded digits (65535 for a digit the row leaves undecided) of the symbol being decoded:
    // its text to sink, or, if a digit is undecided or they do not check, a hit with no text to partial.
    protected void reportResult(final List<Integer> digits, final ResultSink sink, final ResultSink partial) {
        final StringBuilder raw = new StringBuilder(digits.size());
        boolean decided = true;
        for (final int digit : digits) {
            raw.append((char) digit);
            // One undecided digit sends the row to partial without calling encodeDigits.
            decided &= digit != 65535;
        }
        // Every result is reported at bearing 90, read forward, with threshold 0.
        final String text = decided ? this.encodeDigits(raw.toString()) : null;
        (text != null ? sink : partial).add(text, this.symbolX, this.symbolY, this.symbolWidth, this.symbolElements, 90, true, 0);
    }
}

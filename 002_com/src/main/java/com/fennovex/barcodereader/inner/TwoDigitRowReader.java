/*
 * Decodes a 7-element block of bars and spaces into one table index. decodeWidths grades each
 * element as narrow or wide, builds a decimal key and looks it up in codeIndex, which each
 * instance fills from the static lookupKeys. decodeRow reads the block at the start of a row. The
 * window methods serve a search in which one match records both a left and a right candidate,
 * because canEndSymbol never accepts. encodeDigits builds text from the static strings.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class TwoDigitRowReader extends LinearRowReader {

    private static final String[] strings = new String[] { decode(""), decode("") };

    /**
     * The static block fills this before any constructor calls buildIndex; the key at position i
     * maps to code index i.
     */
    private static int[] lookupKeys;
    private Hashtable<Integer, Integer> codeIndex;

    static {
        buildTable();
    }

    public TwoDigitRowReader(final float scale) {
        this.buildIndex();
        this.symbologyId = 9;
        this.quietZoneFactor = 2;
        this.symbolElementCount = 7;
        this.setScale(scale);
    }

    private void buildIndex() {
        this.codeIndex = new Hashtable<Integer, Integer>();
        for (int i = 0; i < lookupKeys.length; ++i) {
            this.codeIndex.put(lookupKeys[i], i);
        }
    }

    @Override
    public int getIndexForCode(final int count) {
        // Only a 7-element row fits, and it carries one value.
        if (count == 7) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean usesChecksum() {
        return false;
    }

    @Override
    public double getLeftOffset() {
        return 1.0;
    }

    @Override
    public double getRightOffset() {
        return 1.0;
    }

    @Override
    protected boolean canStartSymbol(final int count, final int[] widths, final int pos, final int width) {
        // The preceding element must be wider than the window divided by quietZoneFactor unless
        // the block starts at index 1, and the element after the 7 must be over half the window
        // unless the block sits at count - 8.
        return (pos == 1 || width < widths[pos - 1] * this.quietZoneFactor) && (pos == count - 5 - 3 || widths[pos + 7] > width / 2);
    }

    @Override
    protected int decodeLeftHalf(final int row, final int column, final int length, final int[] widths, final int pos, final int startPos, final int tag, final int width, final int best) {
        final int decodedIndex = this.decodeWidths(widths, pos, 7, 12);
        if (decodedIndex == -1) {
            return best;
        }
        // One match is recorded as both halves, and the result is the smaller of best and width.
        this.addCandidate(row, column, widths, pos, 7, startPos, decodedIndex, true, tag);
        int newBest = best;
        if (width < newBest) {
            newBest = width;
        }
        this.addCandidate(row, column, widths, pos, 7, startPos, decodedIndex, false, tag);
        if (width < newBest) {
            return width;
        }
        return newBest;
    }

    @Override
    protected boolean canEndSymbol(final int count, final int[] widths, final int pos, final int width) {
        return false;
    }

    @Override
    protected int decodeRightHalf(final int row, final int column, final int length, final int[] widths, final int pos, final int startPos, final int tag, final int width, final int best, final int limit) {
        return best;
    }

    @Override
    protected int[] nextState(final int[] widths, final int pos, final int width, final int state) {
        // Slides the 7-element window by one bar-space pair: the elements at pos and pos+1 leave
        // and those at pos+7 and pos+8 enter.
        return new int[] { pos + 2, width - (widths[pos] + widths[pos + 1]) + (widths[pos + 2 + 5] + widths[pos + 2 + 6]), state };
    }

    @Override
    public void decodeRow(final int count, final int[] widths, final ResultSink resultSink, final ResultSink resultSink2) {
        // Only the first seven widths are read; any elements after them are ignored.
        final int decodedIndex = this.decodeWidths(widths, 0, 7, 12);
        if (decodedIndex == -1) {
            return;
        }
        final ArrayList<Integer> list = new ArrayList<Integer>(1);
        list.add(decodedIndex);
        this.reportResult(list, resultSink, resultSink2);
    }

    // Classifies each element as narrow (1) or wide (2) and looks the resulting digit sequence up.
    private int decodeWidths(final int[] widths, final int pos, final int elementCount, final int moduleCount) {
        int totalWidth = 0;
        for (int i = 0; i < elementCount; ++i) {
            totalWidth += widths[pos + i];
        }
        // Blocks whose widths total under 40 are rejected.
        if (totalWidth < 40) {
            return -1;
        }
        // unitWidth is 1.5 average modules, or total/8. For example, widths 8,16,8,8,16,8,8 total
        // 72 and give 9, each element must then lie between 2 and 36, and the key grows digit by
        // digit to 1211211.
        final int unitWidth = totalWidth * 3 / (moduleCount * 2);
        int key = 0;
        for (int j = 0; j < elementCount; ++j) {
            key *= 10;
            if (widths[pos + j] < unitWidth / 4 || widths[pos + j] > unitWidth * 4) {
                return -1;
            }
            if (widths[pos + j] <= unitWidth) {
                ++key;
            }
            else {
                key += 2;
            }
        }
        // An unknown key gives -1.
        if (this.codeIndex.containsKey(key)) {
            return this.codeIndex.get(key);
        }
        return -1;
    }

    @Override
    public String encodeDigits(final String s) {
        // The value of s's first character is used as a position in strings[0], and the character
        // found there is appended to strings[1].
        return TwoDigitRowReader.strings[1] + TwoDigitRowReader.strings[0].charAt(s.charAt(0));
    }

    private static void buildTable() {
        lookupKeys = new int[] {};
    }

    // Removes the XOR mask from an embedded string.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            // The key repeats every five characters; the result is interned.
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

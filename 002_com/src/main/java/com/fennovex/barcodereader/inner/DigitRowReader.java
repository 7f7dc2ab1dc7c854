/*
 * Decodes a row of bar and space widths in which blocks of elements each carry a pair of digits. A
 * row is split into a 14-element start block, any number of 10-element middle blocks and a
 * 13-element end block. decodeDigitPair marks the widest elements of a block as wide and looks the
 * resulting patterns up in patternIndex; the even-position elements give the high digit and the
 * odd-position elements the low digit. decodeRow walks a whole row through these blocks and passes
 * the digit list to reportResult. canStartSymbol, decodeLeftHalf, canEndSymbol, decodeRightHalf
 * and nextState instead serve a search over a sliding 14-element window. encodeDigits turns the
 * values into text and can reject it when the weighted check fails.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class DigitRowReader extends LinearRowReader {
    
    /**
     * Digit values gathered by decodeRow; the list is cleared once the start block decodes and is
     * then reused, with 65535 stored for a tied pattern.
     */
    private ArrayList<Integer> digits;
    /**
     * Scratch buffers for decodeDigitPair, sized for the 14-element start block, which is the
     * largest block: patternBits holds one '0' or '1' per element, and elementWidths is a working
     * copy of the widths whose chosen wide entries become -1.
     */
    private char[] patternBits;
    private char[] oddBits;
    private char[] evenBits;
    private int[] elementWidths;
    private boolean checksumEnabled;
    
    public DigitRowReader(boolean checksumEnabled, float scale) {
        this.patternBits = new char[14];
        this.oddBits = new char[5];
        this.evenBits = new char[5];
        this.elementWidths = new int[14];
        this.digits = new ArrayList<Integer>();
        this.checksumEnabled = checksumEnabled;
        this.symbologyId = 6;
        this.quietZoneFactor = 2;
        this.symbolElementCount = 14;
        this.setScale(scale);
    }

    @Override
    public int getIndexForCode(final int count) {
        // A valid row has 14 start elements, 13 end elements and 10 per middle block, so its count
        // is 27 plus a multiple of 10; the result is the number of middle digits, so 37 elements
        // give (37 - 27) / 5 = 2.
        if (count < 27 || count % 10 != 7) {
            return -1;
        }
        return (count - 27) / 5;
    }

    @Override
    public boolean usesChecksum() {
        return this.checksumEnabled;
    }

    @Override
    public int getCheckIndex(final String s) {
        if (!this.checksumEnabled) {
            return -1;
        }
        return s.length() - 1;
    }

    @Override
    public double getLeftOffset() {
        return 0.0;
    }

    @Override
    public double getRightOffset() {
        return 0.0;
    }

    @Override
    protected boolean canStartSymbol(final int count, final int[] widths, final int pos, final int width) {
        // The first test keeps widths[pos + 14] in range. The block must follow an element at
        // least quietZoneFactor times its width unless it begins at index 1, and the element after
        // the 14 must be under half the window width.
        return pos < count - 14 && (pos == 1 || width < widths[pos - 1] * this.quietZoneFactor) && widths[pos + 14] < width / 2;
    }

    @Override
    protected int decodeLeftHalf(final int row, final int column, final int length, final int[] widths, final int pos, final int startPos, final int tag, final int width, final int best) {
        // width is the window total from the search, so it is passed instead of -1 and the widths
        // are not summed again.
        final int pairCode = this.decodeDigitPair(widths, pos, 14, 18, width, 256, 511);
        if (pairCode == -1) {
            return best;
        }
        // The code packs high * 16 + low above 256, so division keeps the high digit: 311 gives
        // (311 - 256) / 16 = 3. A high of 10 marks a tie and is rejected.
        final int digit = (pairCode - 256) / 16;
        if (digit >= 10) {
            return best;
        }
        this.addCandidate(row, column, widths, pos, 14, startPos, digit, true, tag);
        if (width < best) {
            return width;
        }
        return best;
    }

    @Override
    protected boolean canEndSymbol(final int count, final int[] widths, final int pos, final int width) {
        // The window kept by nextState spans 14 elements, so dropping the last one leaves the
        // 13-element end block. The dropped element acts as the trailing quiet zone, and it must
        // be more than the block width divided by quietZoneFactor unless the block ends the row.
        final int innerWidth = width - widths[pos + 13];
        return widths[pos - 1] < innerWidth / 2 && (pos == count - 14 || innerWidth < widths[pos + 13] * this.quietZoneFactor);
    }

    @Override
    protected int decodeRightHalf(final int row, final int column, final int length, final int[] widths, final int pos, final int startPos, final int tag, final int width, final int best, final int limit) {
        final int pairCode = this.decodeDigitPair(widths, pos, 13, 18, width - widths[pos + 13], 512, 767);
        if (pairCode == -1) {
            return best;
        }
        // The remainder is the low digit: 567 gives (567 - 512) % 16 = 7.
        final int digit = (pairCode - 512) % 16;
        if (digit >= 10) {
            return best;
        }
        this.addCandidate(row, column, widths, pos, 13, startPos, digit, false, tag);
        if (width < best) {
            return width;
        }
        return best;
    }

    @Override
    protected int[] nextState(final int[] widths, final int pos, final int width, final int state) {
        // Slides the 14-element window by one bar-space pair, so the total is updated without
        // rescanning: the elements at pos and pos+1 leave and those at pos+14 and pos+15 enter.
        // state passes through unchanged.
        return new int[] { pos + 2, width - (widths[pos] + widths[pos + 1]) + (widths[pos + 2 + 12] + widths[pos + 2 + 13]), state };
    }

    @Override
    public void decodeRow(final int count, final int[] widths, final ResultSink resultSink, final ResultSink resultSink2) {
        // Passing -1 makes decodeDigitPair sum the 14 start widths itself.
        final int startCode = this.decodeDigitPair(widths, 0, 14, 18, -1, 256, 511);
        if (startCode < 256 || startCode >= 512) {
            return;
        }
        this.digits.clear();
        final int startPair = startCode - 256;
        int startHigh = startPair / 16;
        final int startLow = startPair % 16;
        // A tie in either half decodes as 10 and is stored as 65535, so each pair keeps its two
        // slots.
        if (startHigh == 10) {
            startHigh = 65535;
        }
        this.digits.add(startHigh);
        this.digits.add((startLow == 10) ? 65535 : startLow);
        int pos;
        // Middle blocks are read while more than 13 elements remain. With count 37, the block at
        // 14 is read, pos becomes 24 and 13 elements are left for the end block. A failing middle
        // block ends the row with nothing reported.
        for (pos = 14; count - pos > 13; pos += 10) {
            final int pairCode = this.decodeDigitPair(widths, pos, 10, 14, -1, 0, 255);
            if (pairCode < 0 || pairCode >= 256) {
                return;
            }
            int high = pairCode / 16;
            final int low = pairCode % 16;
            if (high == 10) {
                high = 65535;
            }
            this.digits.add(high);
            this.digits.add((low == 10) ? 65535 : low);
        }
        if (count - pos != 13) {
            return;
        }
        final int endCode = this.decodeDigitPair(widths, pos, 13, 18, -1, 512, 767);
        if (endCode < 512 || endCode >= 768) {
            return;
        }
        final int endPair = endCode - 512;
        int endHigh = endPair / 16;
        final int endLow = endPair % 16;
        if (endHigh == 10) {
            endHigh = 65535;
        }
        this.digits.add(endHigh);
        this.digits.add((endLow == 10) ? 65535 : endLow);
        this.reportResult(this.digits, resultSink, resultSink2);
    }
    
    /**
     * s holds digit values as chars. Counting back from the check digit, values at odd distances
     * weigh 3 and the rest weigh 1, and the total plus the check digit must be a multiple of 10:
     * 1,2,3,6 gives 3*(3+1) + 2 + 6 = 20.
     */
    private boolean validChecksum(final String s) {
        int weightedSum = 0;
        int plainSum = 0;
        final char checkDigit = s.charAt(s.length() - 1);
        for (int i = s.length() - 2; i >= 0; i -= 2) {
            weightedSum += s.charAt(i);
        }
        for (int j = s.length() - 3; j >= 0; j -= 2) {
            plainSum += s.charAt(j);
        }
        return (weightedSum * 3 + plainSum + checkDigit) % 10 == 0;
    }
    
    // Returns high * 16 + low, offset by 256 for a 14-element start block and by 512 for a 13-element end block; -1 if no match.
    private int decodeDigitPair(final int[] widths, final int pos, final int elementCount, final int moduleCount, int totalWidth, final int minCode, final int maxCode) {
        if (totalWidth == -1) {
            totalWidth = 0;
            for (int i = 0; i < elementCount; ++i) {
                totalWidth += widths[pos + i];
            }
        }
        // moduleWidth is 1.5 average modules: a start block totalling 180 over 18 modules gives
        // 180*3/36 = 15, so each element must lie between 5 and 60.
        final int moduleWidth = totalWidth * 3 / (moduleCount * 2);
        for (int j = 0; j < elementCount; ++j) {
            if (widths[pos + j] < moduleWidth / 3) {
                return -1;
            }
            if (widths[pos + j] > moduleWidth * 4) {
                return -1;
            }
        }
        for (int k = 0; k < elementCount; ++k) {
            this.elementWidths[k] = widths[pos + k];
            this.patternBits[k] = '0';
        }
        // The end block needs a third wide even-position element for its fixed end pattern.
        final byte widePasses = (byte)((elementCount == 13) ? 3 : 2);
        int widest = 0;
        int max = 0;
        for (int pass = 0; pass < widePasses; ++pass) {
            max = 0;
            widest = 0;
            // Each pass marks the widest remaining even-position element '1' and sets its copy to
            // -1 so later passes skip it; on equal widths the earlier index wins.
            for (int even = 0; even < elementCount; even += 2) {
                if (this.elementWidths[even] > max) {
                    max = this.elementWidths[even];
                    widest = even;
                }
            }
            this.elementWidths[widest] = -1;
            this.patternBits[widest] = '1';
        }
        // max holds the last width chosen as wide, so an unchosen element of equal width makes the
        // split ambiguous and gives high = 10.
        boolean evenTie = false;
        for (int even = 0; even < elementCount; even += 2) {
            if (this.elementWidths[even] == max) {
                evenTie = true;
            }
        }
        // Odd-position elements always get two wide marks, and an equal leftover gives low = 10.
        for (int pass = 0; pass < 2; ++pass) {
            max = 0;
            int widestOdd = 0;
            for (int odd = 1; odd < elementCount; odd += 2) {
                if (this.elementWidths[odd] > max) {
                    max = this.elementWidths[odd];
                    widestOdd = odd;
                }
            }
            this.elementWidths[widestOdd] = -1;
            this.patternBits[widestOdd] = '1';
        }
        boolean oddTie = false;
        for (int odd = 1; odd < elementCount; odd += 2) {
            if (this.elementWidths[odd] == max) {
                oddTie = true;
            }
        }
        // The start block's first four elements must all be narrow; they are shifted out so that
        // the digit pattern sits in indices 0 to 9.
        if (elementCount == 14) {
            for (int idx = 0; idx < 4; ++idx) {
                if (this.patternBits[idx] != '0') {
                    return -1;
                }
            }
            for (int idx = 4; idx < 14; ++idx) {
                this.patternBits[idx - 4] = this.patternBits[idx];
            }
        }
        else if (elementCount == 13 && (this.patternBits[10] != '1' || this.patternBits[11] != '0' || this.patternBits[12] != '0')) {
            // The end block's last three elements must be wide, narrow, narrow; its digit pattern
            // is already in indices 0 to 9.
            return -1;
        }
        // The two interleaved digits alternate: even indices fill oddBits, which gives the high
        // digit, and odd indices fill evenBits, which gives the low digit.
        for (int idx = 0; idx < 10; idx += 2) {
            this.oddBits[idx / 2] = this.patternBits[idx];
            this.evenBits[idx / 2] = this.patternBits[idx + 1];
        }
        final String oddString = new String(this.oddBits);
        final String evenString = new String(this.evenBits);
        int high;
        if (evenTie) {
            high = 10;
        }
        else if (patternIndex.containsKey(oddString)) {
            high = patternIndex.get(oddString);
        }
        else {
            high = -1;
        }
        int low;
        if (oddTie) {
            low = 10;
        }
        else if (patternIndex.containsKey(evenString)) {
            low = patternIndex.get(evenString);
        }
        else {
            low = -1;
        }
        if (high == -1 || low == -1) {
            return -1;
        }
        // With high 3 and low 7 this gives 55, which becomes 311 for a start block or 567 for an
        // end block; middle blocks stay in 0 to 255.
        final int pairValue = low + high * 16;
        if (elementCount == 14) {
            return pairValue + 256;
        }
        if (elementCount == 13) {
            return pairValue + 512;
        }
        return pairValue;
    }

    @Override
    public String encodeDigits(final String s) {
        if (this.checksumEnabled && !this.validChecksum(s)) {
            return null;
        }
        String text = "";
        for (int i = 0; i < s.length(); ++i) {
            // Each value 0 to 9 becomes the character '0' to '9'.
            text += (char)(s.charAt(i) + '0');
        }
        return text;
    }
    
    private static String[] patternTable;
    /**
     * Maps each patternTable entry to its index, and decodeDigitPair uses that index as the digit
     * value of a five-character pattern.
     */
    private static Hashtable<String, Integer> patternIndex;
    
    static {
        buildPatternTable();
    }
    
    private static void buildPatternTable() {
        // Entry i is the pattern for digit i, and patternIndex is filled as its reverse in index
        // order.
        DigitRowReader.patternTable = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
        DigitRowReader.patternIndex = null;
        DigitRowReader.patternIndex = new Hashtable<String, Integer>();
        for (int i = 0; i < DigitRowReader.patternTable.length; ++i) {
            DigitRowReader.patternIndex.put(DigitRowReader.patternTable[i], i);
        }
    }
    
    // Removes the XOR mask from an embedded string.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            // The key cycles through five values by position, so applying decode twice restores
            // the input; the result is interned.
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

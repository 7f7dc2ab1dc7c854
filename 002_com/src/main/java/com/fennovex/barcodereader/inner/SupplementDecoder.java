/*
 * Decodes a 2- or 5-digit symbol from bar and space run widths measured along a scan line in an
 * image. decodeRow walks points along the scan's line, asks the image for run widths, finds a wide
 * leading run, and hands fixed groups of runs to decodeDigit. decodeDigit rounds each group to
 * module counts and matches them against the static guard codes and digitLookup. Digits whose
 * odd/even parities pass the parity rule are recorded as candidates, and the candidate with the
 * most hits becomes a Scan offered to the given scan. The static initializer builds the shared
 * tables once for all instances.
 */
package com.fennovex.barcodereader.inner;

import java.util.Hashtable;

public class SupplementDecoder extends BarcodeDecoder {
    /**
     * Strings built by the static initializer; the constructor picks them by index into
     * checkStrings.
     */
    private static final String[] decodedStrings;
    /**
     * Value decodeDigit returns when a 2-run separator group rounds to modules 1,1. Callers
     * compare it for identity, not as a pattern.
     */
    private static int guardCodeB;
    /**
     * Module patterns for even-parity digits; they enter digitLookup as values 10 to 19.
     */
    private static int[] evenPatterns;
    
    /**
     * Module patterns for odd-parity digits; they enter digitLookup as values 0 to 9.
     */
    private static int[] oddPatterns;
    /**
     * Parity strings indexed by the 5-digit checksum (0 to 9). decodeRow compares an entry with
     * the decoded parity letters.
     */
    private String[] checkStrings;
    private int variant; // 2 or 5
    /**
     * Guard value: a 3-run group rounded to modules 1,1,2 gives 112, which must equal this value.
     */
    private static int guardCodeA;

    /**
     * Maps a 4-module pattern key (m0*1000+m1*100+m2*10+m3) to a digit. Odd patterns map to 0-9
     * and even patterns to 10-19, so callers subtract 10 to get parity.
     */
    private static Hashtable<Integer, Integer> digitLookup;

    /**
     * digits selects the variant and must be 2 or 5. Any other value makes decodeRow treat the
     * symbol as 31 runs yet skip the 5-digit checks.
     */
    public SupplementDecoder(int digits) {
        // Reorders decodedStrings so that checkStrings[k] is the parity string expected for
        // checksum k.
        this.checkStrings = new String[]{decodedStrings[3], decodedStrings[6], decodedStrings[1], decodedStrings[7],
            decodedStrings[2], decodedStrings[9], decodedStrings[5], decodedStrings[8], decodedStrings[4], decodedStrings[0]};
        this.variant = digits;
        this.needsChecksum = true;
        this.patternLength = digits == 2 ? 11 : 12;
    }

    @Override
    public int getCodeForValue(int value) {
        // Maps the run count of a full symbol to its digit count. Two digits need 3+4+2+4 = 13
        // runs and five need 3+5*4+4*2 = 31 runs, so 13 gives 2 and 31 gives 5, and only for the
        // matching variant. Anything else gives -1.
        return value == 13 && this.variant == 2 ? 2 : (value == 31 && this.variant == 5 ? 5 : -1);
    }

    @Override
    public boolean usesChecksum() {
        return false;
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
    public void processRow(final int index, final int[] runs, final ResultSink first, final ResultSink second) {
    }

    @Override
    public int decodeDigitBlock(final int x, final int y, final int index, final int[] runs, final int offset, final int length) {
        // Returns -1 for every input; digit groups are decoded by decodeDigit instead.
        return -1;
    }

    /**
     * Scans every point along the line's main axis. At each point it measures runs, tries a full
     * decode, and records a candidate for each decode that passes parity. Any failed group makes
     * continue skip to the next point. Runs are written into continuation_encoding, which must
     * hold at least 32 entries for 2 digits or 50 for 5.
     */
    public void decodeRow(final Scan scan, final RowImage image, final int[] continuation_encoding) {
        final char[] parities = new char[this.variant];
        final int rotation = scan.getRotation();
        final Bounds startBounds = scan.getLine().getStartBounds();
        final Bounds endBounds = scan.getLine().getEndBounds();
        final double slope = scan.getLine().getSlope();
        final double intercept = scan.getLine().getIntercept();
        final int span = scan.getLine().getSpan();
        final Dimensions dimensions = scan.getDimensions();
        // The longer image side sets how far each measurement reaches from the line.
        final int maxSide = (dimensions.width > dimensions.height) ? dimensions.width : dimensions.height;
        // cos and sin are those of the line's angle. For slope 1, sqrt is about 1.414 and both are
        // about 0.707, so stepX and stepY are each about half of maxSide.
        final double sqrt = Math.sqrt(slope * slope + 1.0);
        final double sin = slope / sqrt;
        final double cos = 1.0 / sqrt;
        int stepX = (int)(maxSide * cos * cos);
        int stepY = (int)(maxSide * cos * sin);
        // spanLimit is the line span projected onto the x axis. Later run-width checks are
        // fractions of it.
        final int spanLimit = (int)(span * cos);
        final int threshold = scan.getLine().getThreshold();
        final boolean vertical = rotation == 90 || rotation == 270;
        // Adjusts the step direction by rotation. 90 and 270 negate one component, while 180 and
        // 360 swap the components and negate one. Rotation 0 keeps the computed steps.
        switch (rotation) {
            case 90: {
                stepY = -stepY;
                break;
            }
            case 180: {
                final int previousX = stepX;
                stepX = -stepY;
                stepY = previousX;
                break;
            }
            case 270: {
                stepX = -stepX;
                break;
            }
            case 360: {
                final int previousX = stepX;
                stepX = stepY;
                stepY = -previousX;
                break;
            }
        }

        // Measurement reaches 1.5 steps along x, so reachX keeps stepX's sign.
        final int reachX = stepX + stepX / 2;
        final int start = vertical ? ((int)startBounds.y) : ((int)startBounds.x);
        final int end = vertical ? ((int)endBounds.y) : ((int)endBounds.x);
        for (int pos = start; pos <= end; ++pos) {
            // For vertical rotations the loop variable is y and x comes from the line equation;
            // otherwise the roles swap.
            final int px = vertical ? ((int)(slope * pos + intercept)) : pos;
            final int py = vertical ? pos : ((int)(slope * pos + intercept));
            final int runCount = image.measureRun(px, py, px + reachX, py + stepY, continuation_encoding, threshold, threshold);
            // A decode needs the symbol's runs plus the leading run, so 14 runs for 2 digits or 32
            // for 5.
            if (runCount >= ((this.variant == 2) ? 13 : 31) + 1) {
                int offset = 0;
                int j = 0;
                // j becomes the first run at which the cumulative width reaches half of spanLimit.
                // offset holds that width and later positions the candidate.
                while (j < runCount) {
                    offset += continuation_encoding[j];
                    if (offset >= spanLimit / 2) {
                        break;
                    }
                    ++j;
                }
                // Accepts j only when it is an odd index, its run is at least a third of
                // spanLimit, the run just after the symbol (index j+14 or j+32) exists and is at
                // least a quarter of spanLimit. j+len+2 <= runCount keeps that index in range.
                if (j != runCount && j % 2 != 0 && continuation_encoding[j] >= spanLimit / 3 && j + ((this.variant == 2) ? 13 : 31) + 2 <= runCount && continuation_encoding[j + ((this.variant == 2) ? 13 : 31) + 1] >= spanLimit / 4) {
                    int k = 1;
                    // Every run inside the symbol must be no wider than spanLimit, or the point is
                    // skipped.
                    while (k < ((this.variant == 2) ? 13 : 31) + 1) {
                        if (continuation_encoding[j + k] > spanLimit) {
                            break;
                        }
                        ++k;
                    }
                    if (k >= ((this.variant == 2) ? 13 : 31) + 1) {
                        // continuation_encoding[j] is passed as the limit, so no group may be
                        // wider than the leading run. Groups follow fixed offsets: guard at j+1 (3
                        // runs), digits at j+4, j+10, j+16, j+22 and j+28 (4 runs each), and
                        // separators at j+8, j+14, j+20 and j+26 (2 runs each).
                        final int guard = this.decodeDigit(0, continuation_encoding[j], continuation_encoding, j + 1);
                        if (guard == SupplementDecoder.guardCodeA) {
                            int first = this.decodeDigit(1, continuation_encoding[j], continuation_encoding, j + 1 + 3);
                            if (first < 0) {
                                continue;
                            }
                            int firstEven = 0;
                            // decodeDigit returns 10-19 for even-parity digits. Example: 13
                            // becomes digit 3 with parity 'E'.
                            if (first >= 10) {
                                firstEven = 1;
                                first -= 10;
                            }
                            parities[0] = ((firstEven != 0) ? 'E' : 'O');
                            final int separator = this.decodeDigit(2, continuation_encoding[j], continuation_encoding, j + 3 + 5);
                            if (separator != SupplementDecoder.guardCodeB) {
                                continue;
                            }
                            int second = this.decodeDigit(3, continuation_encoding[j], continuation_encoding, j + 3 + 5 + 2);
                            if (second < 0) {
                                continue;
                            }
                            int secondEven = 0;
                            if (second >= 10) {
                                secondEven = 1;
                                second -= 10;
                            }
                            // Digits accumulate most significant first. For 2 digits, first 4 and
                            // second 7 give 47.
                            int value = first * 10 + second;
                            parities[1] = ((secondEven != 0) ? 'E' : 'O');
                            if (this.variant == 5) {
                                final int separator2 = this.decodeDigit(4, continuation_encoding[j], continuation_encoding, j + 14);
                                if (separator2 != SupplementDecoder.guardCodeB) {
                                    continue;
                                }
                                int third = this.decodeDigit(5, continuation_encoding[j], continuation_encoding, j + 16);
                                if (third < 0) {
                                    continue;
                                }
                                int thirdEven = 0;
                                if (third >= 10) {
                                    thirdEven = 1;
                                    third -= 10;
                                }
                                value = value * 10 + third;
                                parities[2] = ((thirdEven != 0) ? 'E' : 'O');
                                final int separator3 = this.decodeDigit(6, continuation_encoding[j], continuation_encoding, j + 20);
                                if (separator3 != SupplementDecoder.guardCodeB) {
                                    continue;
                                }
                                int fourth = this.decodeDigit(7, continuation_encoding[j], continuation_encoding, j + 22);
                                if (fourth < 0) {
                                    continue;
                                }
                                int fourthEven = 0;
                                if (fourth >= 10) {
                                    fourthEven = 1;
                                    fourth -= 10;
                                }
                                value = value * 10 + fourth;
                                parities[3] = ((fourthEven != 0) ? 'E' : 'O');
                                final int separator4 = this.decodeDigit(8, continuation_encoding[j], continuation_encoding, j + 26);
                                if (separator4 != SupplementDecoder.guardCodeB) {
                                    continue;
                                }
                                int fifth = this.decodeDigit(9, continuation_encoding[j], continuation_encoding, j + 28);
                                if (fifth < 0) {
                                    continue;
                                }
                                int fifthEven = 0;
                                if (fifth >= 10) {
                                    fifthEven = 1;
                                    fifth -= 10;
                                }
                                value = value * 10 + fifth;
                                parities[4] = ((fifthEven != 0) ? 'E' : 'O');
                            }
                            
                            boolean valid = false;
                            if (this.variant == 2) {
                                // The 2-digit parity pair must equal value mod 4: 0→OO, 1→OE,
                                // 2→EO, 3→EE. Example: 47 % 4 = 3 requires 'E','E'.
                                final int remainder = value % 4;
                                if ((remainder == 0 && parities[0] == 'O' && parities[1] == 'O') || (remainder == 1 && parities[0] == 'O' && parities[1] == 'E') || (remainder == 2 && parities[0] == 'E' && parities[1] == 'O') || (remainder == 3 && parities[0] == 'E' && parities[1] == 'E')) {
                                    valid = true;
                                }
                            }
                            else {
                                // Reads digits from the least significant end. Positions 0, 2 and
                                // 4 (1st, 3rd and 5th from the left) go to evenSum, and the others
                                // go to oddSum. Leading zeros add nothing. Example: 12345 gives
                                // evenSum 5+3+1 = 9 and oddSum 4+2 = 6, so (27+54) % 10 = 1
                                // selects checkStrings[1].
                                int rest = value;
                                int evenSum = 0;
                                int oddSum = 0;
                                for (int position = 0; position < 5; ++position) {
                                    if (position % 2 == 0) {
                                        evenSum += rest % 10;
                                    }
                                    else {
                                        oddSum += rest % 10;
                                    }
                                    rest /= 10;
                                }
                                if (this.checkStrings[(evenSum * 3 + oddSum * 9) % 10].equals(new String(parities))) {
                                    valid = true;
                                }
                            }
                            if (valid) {
                                int dx;
                                int dy;
                                if (vertical) {
                                    // Splits offset between the axes by slope. Horizontal with
                                    // offset 30 and slope 0.5: dy = 30/1.5 = 20 and dx = 10. Signs
                                    // then follow the measuring direction.
                                    dx = (int)(offset / (1.0 + Math.abs(slope)));
                                    dy = offset - dx;
                                }
                                else {
                                    dy = (int)(offset / (1.0 + Math.abs(slope)));
                                    dx = offset - dy;
                                }
                                if (reachX < 0) {
                                    dx = -dx;
                                }
                                if (stepY < 0) {
                                    dy = -dy;
                                }
                                this.recordCandidate(px + dx, py + dy, continuation_encoding, j + 1, 7, rotation, value, true, threshold);
                            }
                        }
                    }
                }
            }
        }
        // After all points are scanned, keeps only the result with the most hits. The strict >
        // keeps the earliest result on a tie.
        this.resetCandidates();
        if (this.getResults().size() == 0) {
            return;
        }
        int maxHits = 0;
        int index = 0;
        for (int candidate = 0; candidate < this.getResults().size(); ++candidate) {
            final int size = this.getResults().get(candidate).getHits().size();
            if (size > maxHits) {
                index = candidate;
                maxHits = size;
            }
        }
        final ResultSink best = this.getResults().get(index);
        this.getResults().clear();
        this.getResults().add(best);
        // The best result is consolidated and refined against the image before its copy is made,
        // so the copy sees the refined state.
        best.consolidate();
        best.refine(image, continuation_encoding);
        final ResultSink copy = new ResultSink(this.variant, best);
        // The value is an int, so leading zeros are lost. encodeDigits restores them to the
        // variant's width.
        final String text = this.encodeDigits("" + best.getValue());
        final Scan result = new Scan(text, best, copy, this.patternLength);
        result.setText(text);
        result.setDigitCount(maxHits);
        result.finish();
        // Offers the new Scan only when the scan has no result yet or its score is not higher than
        // the new one.
        if (scan.getResult() == null || scan.getResult().getScore() <= result.getScore()) {
            scan.offer(result);
        }
    }

    /**
     * Converts a group of run widths into whole modules. Each run is scaled by the group's module
     * total (weight: 4 for the guard, 2 for separators, 7 for digits) and divided by the group's
     * summed width. Returns -1 as soon as the summed width exceeds limit.
     */
    private int decodeDigit(final int position, final int limit, final int[] continuation_encoding, final int start) {
        int weight;
        int count;
        if (position == 0) {
            weight = 4;
            count = 3;
        }
        else if (position % 2 == 0) {
            weight = 2;
            count = 2;
        }
        else {
            weight = 7;
            count = 4;
        }
        int total = 0;
        final int[] scaled = new int[count];
        for (int j = 0; j < count; ++j) {
            scaled[j] = continuation_encoding[start + j] * weight;
            total += continuation_encoding[start + j];
            if (total > limit) {
                return -1;
            }
        }
        final int[] modules = new int[count];
        final int[] errors = new int[count];
        System.arraycopy(scaled, 0, modules, 0, count);
        // Rounds each bar to the nearest module and never to zero, then carries the signed
        // remainder into the next bar. Example: guard runs 10,10,20 (total 40) scale to 40,40,80
        // and give 1,1,2, which equals guardCodeA.
        for (int k = 0; k < count; ++k) {
            int quotient = modules[k] / total;
            int remainder = modules[k] % total;
            if (quotient == 0 || remainder > total / 2) {
                ++quotient;
                remainder -= total;
            }
            modules[k] = quotient;
            if (k < count - 1) {
                modules[k + 1] += remainder;
            }
            errors[k] = remainder;
        }
        if (position == 0) {
            return (modules[0] * 100 + modules[1] * 10 + modules[2] == SupplementDecoder.guardCodeA) ? SupplementDecoder.guardCodeA : -1;
        }
        if (position % 2 == 0) {
            // A separator must round to 1,1. Example: runs 10,10 scale to 20,20 with total 20.
            return (modules[0] * 10 + modules[1] == 11) ? SupplementDecoder.guardCodeB : -1;
        }
        if (SupplementDecoder.digitLookup.containsKey(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3])) {
            return SupplementDecoder.digitLookup.get(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3]);
        }
        // retry, rounding the bar with the largest error the other way
        int index = 0;
        int maxError = Math.abs(errors[0]);
        for (int bar = 1; bar < count - 1; ++bar) {
            if (Math.abs(errors[bar]) > maxError) {
                maxError = Math.abs(errors[bar]);
                index = bar;
            }
        }
        System.arraycopy(scaled, 0, modules, 0, count);
        for (int bar = 0; bar < count; ++bar) {
            int quotient = modules[bar] / total;
            int remainder = modules[bar] % total;
            if (quotient == 0) {
                ++quotient;
                remainder -= total;
            }
            else if (bar == index) {
                // For the chosen bar the rounding is reversed: a small remainder now rounds up and
                // a large one rounds down.
                if (remainder <= total / 2) {
                    ++quotient;
                    remainder -= total;
                }
            }
            else if (remainder > total / 2) {
                ++quotient;
                remainder -= total;
            }
            if (bar < count - 1) {
                modules[bar + 1] += remainder;
            }
            modules[bar] = quotient;
        }
        if (SupplementDecoder.digitLookup.containsKey(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3])) {
            return SupplementDecoder.digitLookup.get(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3]);
        }
        // retry, carrying the rounding error from the last bar backwards
        System.arraycopy(scaled, 0, modules, 0, count);
        // Same rounding as the first pass, but it runs from the last bar to the first and
        // refreshes errors for the next retry.
        for (int bar = count - 1; bar >= 0; --bar) {
            int quotient = modules[bar] / total;
            int remainder = modules[bar] % total;
            if (quotient == 0 || remainder > total / 2) {
                ++quotient;
                remainder -= total;
            }
            errors[bar] = remainder;
            if (bar > 0) {
                modules[bar - 1] += remainder;
            }
            modules[bar] = quotient;
        }
        if (SupplementDecoder.digitLookup.containsKey(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3])) {
            return SupplementDecoder.digitLookup.get(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3]);
        }
        // Picks the largest backward-pass error among bars count-1 down to 1. Bar 0 is never
        // chosen.
        int index2 = count - 1;
        int maxError2 = Math.abs(errors[count - 1]);
        for (int bar = count - 1; bar > 0; --bar) {
            if (Math.abs(errors[bar]) > maxError2) {
                maxError2 = Math.abs(errors[bar]);
                index2 = bar;
            }
        }
        System.arraycopy(scaled, 0, modules, 0, count);
        for (int bar = count - 1; bar >= 0; --bar) {
            int quotient = modules[bar] / total;
            int remainder = modules[bar] % total;
            if (quotient == 0) {
                ++quotient;
                remainder -= total;
            }
            else if (bar == index2) {
                if (remainder <= total / 2) {
                    ++quotient;
                    remainder -= total;
                }
            }
            else if (remainder > total / 2) {
                ++quotient;
                remainder -= total;
            }
            if (bar > 0) {
                modules[bar - 1] += remainder;
            }
            modules[bar] = quotient;
        }
        if (SupplementDecoder.digitLookup.containsKey(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3])) {
            return SupplementDecoder.digitLookup.get(modules[0] * 1000 + modules[1] * 100 + modules[2] * 10 + modules[3]);
        }
        // All four roundings missed digitLookup.
        return -1;
    }

    @Override
    public String encodeDigits(String string) {
        if (string.length() < this.variant) {
            while (string.length() < this.variant) {
                string = "0" + string;
            }
        }
        return string;
    }

    static {
        // stored strings are XOR-encoded with a rotating five-value key
        final String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        // Each character is XORed with the key picked by its index mod 5, so the sixth character
        // reuses the first key. Results are interned.
        final String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        decodedStrings = strings;
        // guardCodeA must equal the 3-digit module key that decodeDigit builds for the guard
        // group.
        SupplementDecoder.guardCodeA = 112;
        SupplementDecoder.guardCodeB = 1100;
        SupplementDecoder.oddPatterns = new int[] {};
        SupplementDecoder.evenPatterns = new int[] {};
        SupplementDecoder.digitLookup = null;
        SupplementDecoder.digitLookup = new Hashtable<Integer, Integer>();
        // Odd patterns get values 0 to 9 and even patterns get 10 to 19. A pattern listed in both
        // arrays keeps the even value, because those entries are added second.
        for (int j = 0; j < SupplementDecoder.oddPatterns.length; ++j) {
            SupplementDecoder.digitLookup.put(SupplementDecoder.oddPatterns[j], j);
        }
        for (int k = 0; k < SupplementDecoder.evenPatterns.length; ++k) {
            SupplementDecoder.digitLookup.put(SupplementDecoder.evenPatterns[k], k + 10);
        }
    }
}

package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.List;

// The base of the decoders that read a symbol from the runs of an image: it gathers their sightings by value.
public abstract class BarcodeDecoder {
    protected boolean needsChecksum;
    protected int patternLength;
    private final ArrayList<ResultSink> candidates = new ArrayList<ResultSink>();
    private final ArrayList<ResultSink> results = new ArrayList<ResultSink>();

    public abstract int getCodeForValue(int value);

    public abstract boolean usesChecksum();

    public abstract double getLeftOffset();

    public abstract double getRightOffset();

    public abstract void processRow(int index, int[] runs, ResultSink first, ResultSink second);

    public abstract int decodeDigitBlock(int x, int y, int index, int[] runs, int offset, int length);

    public abstract String encodeDigits(String digits);

    // Records that value was read from (x, y) towards rotation, as the count runs from runs[start].
    protected void recordCandidate(final int x, final int y, final int[] runs, final int start, final int count, final int rotation, final int value, final boolean forward, final int threshold) {
        // The pattern's pixel length: the sum of its count runs.
        int width = 0;
        for (int i = 0; i < count; ++i) {
            width += runs[start + i];
        }
        final String text = String.valueOf(value);
        ResultSink sink = null;
        // Values are unique among the candidates, because a new sink is made only when none
        // matches.
        for (final ResultSink candidate : this.candidates) {
            if (text.equals(candidate.getValue())) {
                sink = candidate;
            }
        }
        if (sink == null) {
            sink = new ResultSink(0);
            this.candidates.add(sink);
        }
        sink.add(text, x, y, width, count, rotation, forward, threshold);
    }

    // Hands the sightings recorded since the last call over as the results, one sink per value.
    protected void resetCandidates() {
        // Replaced, not added to: sightings handed over by an earlier call are dropped.
        this.results.clear();
        this.results.addAll(this.candidates);
        this.candidates.clear();
    }

    /**
     * The live list, refilled by each resetCandidates; copy it to keep one set past the next call.
     */
    public List<ResultSink> getResults() {
        return this.results;
    }
}

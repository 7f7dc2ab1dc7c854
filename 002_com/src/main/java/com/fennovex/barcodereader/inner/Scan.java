/*
 * Holds one found symbol's text and the ResultSink of its hits, plus results that only finish
 * computes. Until finish runs, getRotation returns 0 and getLine and getDimensions return null.
 * finish reads the hit list of the sink given at construction, so hits added or removed after it
 * do not change the fitted edge or score.
 */
package com.fennovex.barcodereader.inner;

// A symbol found in an image: its text, its sightings and, once finished, the edge where it ends.
// A symbol may be offered another found beside it (a supplement), kept while none scores higher.
public class Scan {
    private String text;
    private final ResultSink hits;
    private final ResultSink copy;
    private final int patternLength;
    private int digitCount;
    private int rotation;
    private ScanLine line;
    private Dimensions dimensions;
    private int score;
    private Scan result;

    /**
     * The digit count starts as copy's digit count; setDigitCount can replace it later.
     */
    public Scan(final String text, final ResultSink hits, final ResultSink copy, final int patternLength) {
        this.text = text;
        this.hits = hits;
        this.copy = copy;
        this.patternLength = patternLength;
        this.digitCount = copy.digits;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setDigitCount(final int digitCount) {
        this.digitCount = digitCount;
    }

    // Fits the end edge through the ends of the hits and measures the symbol; the score is the number of hits.
    public void finish() {
        // Needs at least one hit: get(0) throws on an empty list, and the means below divide by n.
        final int n = this.hits.getHits().size();
        this.rotation = this.hits.getHits().get(0).rotation;
        // Reading east or west the end edge runs up and down, so a is the end's y and b its x;
        // otherwise a is x and b is y.
        final boolean vertical = this.rotation == 90 || this.rotation == 270;
        double sumA = 0, sumB = 0, sumAA = 0, sumAB = 0, span = 0, threshold = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        Bounds start = null;
        Bounds end = null;
        for (final ResultSink.Hit hit : this.hits.getHits()) {
            // A hit's end lies width pixels from its start along its reading step (dx, dy).
            final int endX = hit.x + hit.dx * hit.width;
            final int endY = hit.y + hit.dy * hit.width;
            final double a = vertical ? endY : endX;
            final double b = vertical ? endX : endY;
            sumA += a;
            sumB += b;
            sumAA += a * a;
            sumAB += a * b;
            span += hit.width;
            threshold += hit.threshold;
            minX = Math.min(minX, Math.min(hit.x, endX));
            maxX = Math.max(maxX, Math.max(hit.x, endX));
            minY = Math.min(minY, Math.min(hit.y, endY));
            maxY = Math.max(maxY, Math.max(hit.y, endY));
            // start and end keep the hit ends with the smallest and largest a; on a tie the first
            // hit seen wins.
            if (start == null || a < (vertical ? start.y : start.x)) {
                start = new Bounds(endX, endY);
            }
            if (end == null || a > (vertical ? end.y : end.x)) {
                end = new Bounds(endX, endY);
            }
        }
        // Least-squares fit of b = slope * a + intercept. For rotation 90 with ends (10, 0) and
        // (12, 10): n = 2, sumA = 10, sumB = 22, sumAA = 100, sumAB = 120, spread = 100, slope =
        // 0.2 and intercept = 10. When every end shares one a, as with a single hit, spread is 0,
        // so slope is 0 and intercept is the mean b.
        final double spread = n * sumAA - sumA * sumA;
        final double slope = spread == 0 ? 0 : (n * sumAB - sumA * sumB) / spread;
        this.line = new ScanLine(start, end, slope, (sumB - slope * sumA) / n, (int) (span / n), (int) (threshold / n));
        // The box spans every hit's start and end pixel inclusively, hence the + 1.
        this.dimensions = new Dimensions(maxX - minX + 1, maxY - minY + 1);
        this.score = n;
    }

    public int getRotation() {
        return this.rotation;
    }

    public ScanLine getLine() {
        return this.line;
    }

    public Dimensions getDimensions() {
        return this.dimensions;
    }

    public int getScore() {
        return this.score;
    }

    public Scan getResult() {
        return this.result;
    }

    public void offer(final Scan result) {
        this.result = result;
    }
}

package com.fennovex.barcodereader.inner;

// The edge where a found symbol ends, fitted through the ends of its sightings: along a vertical edge
// (reading east or west) x = slope * y + intercept, along a horizontal one y = slope * x + intercept.
public class ScanLine {
    /**
     * Actual hit ends, not projected onto the fitted line.
     */
    private final Bounds startBounds;
    private final Bounds endBounds;
    private final double slope;
    private final double intercept;
    private final int span;
    private final int threshold;

    /**
     * The Bounds are kept, not copied, and stay mutable.
     */
    public ScanLine(final Bounds startBounds, final Bounds endBounds, final double slope, final double intercept, final int span, final int threshold) {
        this.startBounds = startBounds;
        this.endBounds = endBounds;
        this.slope = slope;
        this.intercept = intercept;
        this.span = span;
        this.threshold = threshold;
    }

    public Bounds getStartBounds() {
        return this.startBounds;
    }

    public Bounds getEndBounds() {
        return this.endBounds;
    }

    public double getSlope() {
        return this.slope;
    }

    public double getIntercept() {
        return this.intercept;
    }

    // The mean length of the sighted patterns, in pixels.
    public int getSpan() {
        return this.span;
    }

    // The grey level below which a pixel counts as a bar.
    public int getThreshold() {
        return this.threshold;
    }
}

package com.fennovex.barcodereader.inner;

// A point of an image, in pixels.
public class Bounds {
    /**
     * Public and mutable, so every holder of a shared Bounds sees any change.
     */
    public double x;
    public double y;

    public Bounds(final double x, final double y) {
        this.x = x;
        this.y = y;
    }
}

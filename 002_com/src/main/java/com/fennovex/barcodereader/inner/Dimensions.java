package com.fennovex.barcodereader.inner;

// The size of a found symbol, in pixels.
public class Dimensions {
    public int width;
    public int height;

    /**
     * Scan counts both edge pixels, so a symbol one pixel across has width 1.
     */
    public Dimensions(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}

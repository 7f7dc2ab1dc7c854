package com.ixleza.imaging.internals;

public final class MathUtils {
    private MathUtils() {
    }

    /** The value with its fraction dropped, towards zero. */
    public static double trunc(double value) {
        // -2.7 gives -2.0, and 2.7 gives 2.0.
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }
}

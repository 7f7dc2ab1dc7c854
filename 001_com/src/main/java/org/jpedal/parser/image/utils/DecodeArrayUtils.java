package org.jpedal.parser.image.utils;

/**
 * reads image decode arrays
 */
public class DecodeArrayUtils {

    /** true when the decode array maps samples from high to low, as [1 0] */
    public static boolean isInverted(final float[] decode) {
        // Only the first pair counts; null or fewer than two entries means not inverted.
        return decode != null && decode.length > 1 && decode[0] > decode[1];
    }
}

package org.jpedal.utils;

/**
 * number parsing straight from the raw bytes of a PDF
 */
public class ByteArrayUtils {

    /** reads the decimal digits from start up to (not including) end, ignoring any other byte */
    public static int parseInt(final int start, final int end, final byte[] data) {
        int value = 0;
        boolean negative = false;
        for (int i = start; i < end; i++) {
            final byte b = data[i];
            if (b >= '0' && b <= '9') {
                value = value * 10 + (b - '0');
            } else if (b == '-') {
                // A '-' anywhere in the range negates the whole result, so "1-2" gives -12; an
                // empty range gives 0.
                negative = true;
            }
        }
        return negative ? -value : value;
    }
}

package org.jpedal.io.types;

/**
 * reads the numbers of a PDF array such as "[3 2]" (the brackets may be missing)
 */
public class NumberArrayParser {

    public static float[] parseFloatArray(final String array) {
        // For example, "[3 2]" gives {3.0, 2.0} and "[]" gives an empty array; a non-number throws
        // NumberFormatException.
        final String values = array.replace('[', ' ').replace(']', ' ').trim();
        if (values.isEmpty()) {
            return new float[0];
        }
        final String[] parts = values.split("\\s+");
        final float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i]);
        }
        return numbers;
    }
}

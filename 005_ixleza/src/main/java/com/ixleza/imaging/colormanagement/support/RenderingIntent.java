package com.ixleza.imaging.colormanagement.support;

/**
 * <p>The rendering intent of an ICC profile.</p>
 */
public enum RenderingIntent {
    PERCEPTUAL, RELATIVE_COLORIMETRIC, SATURATION, ABSOLUTE_COLORIMETRIC;

    /**
     * Gets the intent for the header value (only its low 16 bits count), or null if unknown.
     */
    public static RenderingIntent fromInt(int intent) {
        // Example: 0x00010002 becomes 2, SATURATION; 4 and above give null. Declaration order must
        // follow the header values.
        intent &= 0xffff;
        return intent < values().length ? values()[intent] : null;
    }
}

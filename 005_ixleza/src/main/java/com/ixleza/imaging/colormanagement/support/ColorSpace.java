package com.ixleza.imaging.colormanagement.support;

/**
 * <p>The color space of an ICC profile's data or profile connection space.</p>
 */
public enum ColorSpace {
    XYZ("XYZ"), LAB("Lab"), LUV("Luv"), YCBCR("YCbr"), YXY("Yxy"), RGB("RGB"), GRAY("GRAY"),
    HSV("HSV"), HLS("HLS"), CMYK("CMYK"), CMY("CMY");

    private final String signature;

    ColorSpace(String signature) {
        this.signature = signature;
    }

    /**
     * Gets the color space for an ICC signature such as "RGB ", or null if unknown.
     */
    public static ColorSpace fromString(String signature) {
        for (ColorSpace cs : values()) {
            // Signatures are four characters padded with spaces, so "RGB " is trimmed to "RGB"
            // before comparing; null gives null.
            if (signature != null && cs.signature.equals(signature.trim())) {
                return cs;
            }
        }
        return null;
    }

    /**
     * Gets the ICC signature of the color space, without padding.
     */
    public String toColorSpaceString() {
        return signature;
    }
}

package com.ixleza.imaging.colormanagement.support;

/**
 * <p>The primary platform an ICC profile was made for.</p>
 */
public enum Platform {
    APPLE("APPL"), MICROSOFT("MSFT"), SILICON_GRAPHICS("SGI"), SUN("SUNW"), TALIGENT("TGNT");

    private final String signature;

    Platform(String signature) {
        this.signature = signature;
    }

    /**
     * Gets the platform for an ICC signature, or null if none or unknown.
     */
    public static Platform fromString(String signature) {
        for (Platform p : values()) {
            // Trimming lets a padded signature such as "SGI " match; null gives null.
            if (signature != null && p.signature.equals(signature.trim())) {
                return p;
            }
        }
        return null;
    }
}

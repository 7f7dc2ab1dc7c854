package com.ixleza.imaging.colormanagement.support;

/**
 * <p>The class of an ICC profile.</p>
 */
public enum ProfileClass {
    INPUT("scnr"), DISPLAY("mntr"), OUTPUT("prtr"), DEVICE_LINK("link"), COLOR_SPACE_CONVERSION("spac"),
    ABSTRACT("abst"), NAMED_COLOR("nmcl");

    private final String signature;

    ProfileClass(String signature) {
        this.signature = signature;
    }

    /**
     * Gets the profile class for an ICC signature, or null if unknown.
     */
    public static ProfileClass fromString(String signature) {
        for (ProfileClass pc : values()) {
            // No trimming here: the signature must match exactly as written; null gives null.
            if (pc.signature.equals(signature)) {
                return pc;
            }
        }
        return null;
    }
}

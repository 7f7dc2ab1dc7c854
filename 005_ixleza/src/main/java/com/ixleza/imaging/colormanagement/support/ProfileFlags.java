package com.ixleza.imaging.colormanagement.support;

/**
 * <p>The flags of an ICC profile header.</p>
 */
public enum ProfileFlags {
    /**
     * The two header flags this code names.
     */
    EMBEDDED_PROFILE, DEPENDENT_ON_DATA
}

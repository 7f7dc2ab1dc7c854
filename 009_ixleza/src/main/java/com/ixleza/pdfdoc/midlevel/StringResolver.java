package com.ixleza.pdfdoc.midlevel;

/**
 * gives the resource-bundle base name for a stored name; names are kept as stored
 */
public class StringResolver {

    /**
     * Returns the name unchanged, null included.
     */
    public static String resolve(final String name) {
        return name;
    }
}

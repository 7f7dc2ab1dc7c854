package org.jpedal.utils;

/**
 * debug output, on when the system property org.jpedal.debug is true
 */
public class DebugLog {

    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final boolean enabled = Boolean.getBoolean("org.jpedal.debug");

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(final String message) {
        System.err.println(message);
    }

    public static void write(final String message) {
        log(message);
    }

    public static void println(final String message) {
        log(message);
    }
}

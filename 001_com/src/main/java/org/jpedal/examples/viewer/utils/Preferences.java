package org.jpedal.examples.viewer.utils;

/**
 * the user's viewer preferences, kept between runs (java.util.prefs)
 */
public class Preferences {

    /**
     * Kept under the user node of this class's package and shared by all instances.
     */
    private final java.util.prefs.Preferences store = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

    /** the value, or "" when it is not set */
    public String getValue(final String key) {
        return store.get(key, "");
    }

    public void setValue(final String key, final String value) {
        store.put(key, value);
    }
}

package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * holds the resource bundle the messages are read from
 */
public class TextUtils {

    /**
     * Null until setBundle is called; until then getMessage returns every key unchanged.
     */
    private static ResourceBundle bundle;

    public static void setBundle(final ResourceBundle newBundle) {
        bundle = newBundle;
    }

    /** the message of the bundle under the key, or the key itself when there is none */
    public static String getMessage(final String key) {
        try {
            return bundle == null ? key : bundle.getString(key);
        } catch (final MissingResourceException e) {
            return key;
        }
    }
}

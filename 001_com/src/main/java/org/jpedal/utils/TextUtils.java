package org.jpedal.utils;

import java.util.ResourceBundle;

/**
 * holds the resource bundle the messages are read from
 */
public class TextUtils {

    private static ResourceBundle bundle;

    public static void setBundle(final ResourceBundle newBundle) {
        bundle = newBundle;
    }
}

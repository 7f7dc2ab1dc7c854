package org.jpedal.examples.viewer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * the viewer's settings file (java properties); a missing file gives no settings
 */
public class PropertiesFile {

    private final Properties properties = new Properties();

    public PropertiesFile(final File file) {
        // A missing path or a directory gives no settings rather than an error.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (final IOException e) {
                // A read failure is only logged, and the viewer goes on without those settings.
                System.err.println("Settings not read from " + file + ": " + e.getMessage());
            }
        }
    }

    /** the value, or "" when it is not set */
    public String getValue(final String key) {
        return properties.getProperty(key, "");
    }
}

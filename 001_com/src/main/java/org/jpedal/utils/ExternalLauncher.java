package org.jpedal.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * opens an address in the desktop's browser
 */
public class ExternalLauncher {

    /** throws if the address is not a full URL or the desktop cannot browse */
    public static void open(final String address) throws IOException, URISyntaxException {
        // The round trip through toURL throws for a relative address or for a scheme with no URL
        // handler, before the desktop is asked.
        final URI uri = new URI(address).toURL().toURI();
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No browser to open " + address);
        }
        Desktop.getDesktop().browse(uri);
    }
}

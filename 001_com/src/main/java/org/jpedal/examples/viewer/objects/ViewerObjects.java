/*
 * Holds the viewer's shared objects and hands them out by integer id, so other code can fetch or
 * replace them without direct references. setObject stores an object under id 25, 30, 32 or 33,
 * and getObject returns the same field for that id. Id 26 is not stored here but forwarded to
 * QuickSearchHandler. Any other id makes either method throw IllegalArgumentException.
 */
package org.jpedal.examples.viewer.objects;

import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.swing.QuickSearchField;
import org.jpedal.examples.viewer.gui.swing.QuickSearchHandler;
import org.jpedal.external.ExternalCallback;
import org.jpedal.external.ExternalHandler;
import org.jpedal.external.ViewerObjectAccess;
import org.jpedal.io.DocumentReader;

public class ViewerObjects implements ViewerObjectAccess {

    ExternalHandler externalHandler;

    private ExternalCallback externalCallback;

    private ViewerPanel viewerPanel;

    private DocumentReader documentReader;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode("")
        };
    }

    // each character is XORed with a repeating five-value mask
    private static String decode(final String encoded) {
        final char[] data = encoded.toCharArray();
        for (int offset = 0; offset < data.length; offset++) {
            final int mask;
            // The mask cycles every five characters, so offset 7 uses 7 % 5 = 2 and is XORed with
            // 28.
            switch (offset % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 74;
                    break;
            }
            data[offset] = (char) (data[offset] ^ mask);
        }
        return new String(data).intern();
    }

    @Override
    public Object getObject(final int id) {

        // A field that was never set comes back as null rather than raising an error.
        switch (id) {

            case 33:

                return viewerPanel;

            //External
            case 30:

                return externalCallback;

            case 32:

                return documentReader;

            case 25:

                return externalHandler;

        }

        // Id 26 can be set but not read back, so it also ends up here.
        throw new IllegalArgumentException(strings[1] + id);
    }

    @Override
    public void setObject(final Object obj, final int id) {

        switch (id) {

            case 33:

                viewerPanel = (ViewerPanel) obj;

                break;

            //search
            case 26:

                // The field is passed on to QuickSearchHandler's static setter, so it is shared
                // across all instances.
                QuickSearchHandler.setSearchField((QuickSearchField) obj);

                break;


            //External Handlers
            case 30:

                // Under ids 30 and 32, an object of the wrong type or null is ignored and the
                // previous value is kept. Under ids 33 and 25, a direct cast throws
                // ClassCastException for a wrong type, and null clears the field.
                if (obj instanceof ExternalCallback) {
                    externalCallback = (ExternalCallback) obj;
                }

                break;

            case 32:

                if (obj instanceof DocumentReader) {
                    documentReader = (DocumentReader) obj;
                }

                break;

            case 25:

                externalHandler = (ExternalHandler) obj;

                break;

            default:

                throw new IllegalArgumentException(strings[0] + id);
        }

    }
}

/*
 * Lets the user pick a page range and exports those pages. With no file open it only shows a
 * message. Otherwise it opens a PageRangeDialog built from the input directory, page count and
 * current page. If the dialog's display call returns 0, it starts the export through PageExporter,
 * using the open file's path.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Container;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.popups.PageRangeDialog;
import org.jpedal.examples.viewer.utils.PageExporter;
import org.jpedal.gui.GUIFactory;
import org.jpedal.utils.TextUtils;

public class PageSelectCommand {

    private static final String[] strings = { decode(""), decode("") };

    public static void runPageSelect(final Object[] Values, final ViewerState commonValues,
                              final GUIFactory currentGUI, final PdfDecoder currentPdfDecoder)
    {

        // Calls that carry argument values are ignored.
        if (Values == null)
        {
            final String root = commonValues.getSelectedFile();
            if (root == null) {
                currentGUI.showMessageDialog(TextUtils.getMessage(strings[1]));
            } else {

                final PageRangeDialog errorMessage = new PageRangeDialog(commonValues.getInputDir(),
                        commonValues.getPageCount(), commonValues.getCurrentPage());
                // The dialog is shown over the GUI frame, so getFrame must return a Container; any
                // return value other than 0 ends the command without exporting.
                if (errorMessage.display((Container) currentGUI.getFrame(), TextUtils
                        .getMessage(strings[0])) == 0) {

                    // A PageExporter is built from the GUI, file path and decoder before the
                    // static export call receives the dialog; the new instance is not stored.
                    new PageExporter(currentGUI, root, currentPdfDecoder);

                    PageExporter
                            .export(errorMessage);
                }
            }
        }
    }


    /**
     * Undoes the XOR encoding of a string constant.
     *
     * @param encoded encoded characters
     * @return String
     */
    private static String decode(final String encoded) {

        final char[] chars = encoded.toCharArray();

        for (int j = 0; j < chars.length; j++) {

            final int xor;
            // The key cycles with the character's index modulo 5, so a character at index 6 uses
            // the same key as the one at index 1.
            int z = j % 5;
            switch (z) {
            case 0:
                xor = 0x22;
                break;
            case 1:
                xor = 0x60;
                break;
            case 2:
                xor = 0x25;
                break;
            case 3:
                xor = 0x16;
                break;
            default:
                xor = 0x4D;
                break;
            }

            final char t = chars[j];

            final char r = (char) ((t) ^ xor);

            chars[j] = r;

        }

        return new String(chars).intern();
    }
}

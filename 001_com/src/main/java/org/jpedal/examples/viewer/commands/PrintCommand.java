/*
 * Starts printing the open document after checking, in order, that a file is open, that no print
 * job is running and that the viewer state allows printing. Each failed check shows a message
 * instead of printing. The printer name and page range come from the properties file, and the
 * system default print service is used when no printer name is stored. Both values go to
 * Printer.printPDF along with the decoder and GUI.
 */
package org.jpedal.examples.viewer.commands;

import javax.print.PrintServiceLookup;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.utils.PrintStatus;
import org.jpedal.examples.viewer.utils.Printer;
import org.jpedal.examples.viewer.utils.PropertiesFile;
import org.jpedal.gui.GUIFactory;
import org.jpedal.utils.TextUtils;

public class PrintCommand {

    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

    public static void printDocument(final Object[] Values, final GUIFactory currentGUI, final ViewerState commonValues, final PropertiesFile currentCommands,
                              final Printer currentPrinter, final PdfDecoder currentPdfDecoder)
    {

        // Calls that carry argument values do nothing.
        if (Values != null) {

        } else if (commonValues.getSelectedFile() != null) {

            // Stops a second print job from starting while PrintStatus reports one in progress.
            if (PrintStatus.isPrinting()) {
                currentGUI.showMessageDialog(TextUtils.getMessage(strings[4]));
            } else {

                if (!commonValues.canPrint()) {
                    currentGUI.showMessageDialog(TextUtils.getMessage(strings[1]));
                } else { // print

                    // get printer which has been selected
                    String selectedPrinter = currentCommands
                            .getValue(strings[2]);

                    // A missing or empty stored printer name is replaced by the default print
                    // service's name; if no default service exists, the null or empty value is
                    // passed on as it is.
                    if ((selectedPrinter == null
                            || selectedPrinter.isEmpty())
                            && PrintServiceLookup.lookupDefaultPrintService() != null) {
                        selectedPrinter = PrintServiceLookup
                                .lookupDefaultPrintService().getName();
                    }

                    // get options about what to print
                    final String printRange = currentCommands
                            .getValue(strings[0]);

                    currentPrinter.printPDF(currentPdfDecoder, currentGUI, printRange,
                            selectedPrinter);

                }
            }
        } else {
            // Reached only when no file is selected.
            currentGUI.showMessageDialog(TextUtils.getMessage(strings[3]));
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
            // Each character is XORed with one of five keys, picked by its index modulo 5, and the
            // result is interned.
            int z = j % 5;
            switch (z) {
            case 0:
                xor = 0x29;
                break;
            case 1:
                xor = 0x6A;
                break;
            case 2:
                xor = 0x3B;
                break;
            case 3:
                xor = 0x04;
                break;
            default:
                xor = 0x78;
                break;
            }

            final char t = chars[j];

            final char r = (char) ((t) ^ xor);

            chars[j] = r;

        }

        return new String(chars).intern();
    }
}

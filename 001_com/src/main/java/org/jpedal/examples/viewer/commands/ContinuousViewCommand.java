/*
 * Switches the viewer between continuous and single-page layout based on the user's answer to a
 * confirmation dialog. It pushes the chosen mode to both the decoder and the shared viewer state,
 * then redraws the view. Nothing happens when arguments are passed or while the viewer is
 * processing, and the change is applied only when a file is open.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.SwingGUI;
import org.jpedal.gui.GUIFactory;
import org.jpedal.utils.TextUtils;

public class ContinuousViewCommand {

    private static final String[] strings = { decode(""), decode(""), decode("") };

    public static void toggleContinuous( final Object[] Values, final GUIFactory currentGUI,
                                  final ViewerState commonValues, final PdfDecoder currentPdfDecoder)
    {
        if (Values == null && !ViewerState.isProcessing()) {

            boolean isContinuous = true;

            // A dialog result of 0 turns continuous mode off; any other result leaves it on.
            if (((SwingGUI) currentGUI).showConfirmDialog(250) == 0) {
                isContinuous = false;
            }

            if (commonValues.getSelectedFile() != null) {
                // The message appears before the mode changes, so the user sees it before the
                // redraw.
                currentGUI.showMessageDialog(TextUtils.getMessage(strings[2]));

                // Decoder and viewer state are both set before updateView runs, so the redraw sees
                // the same mode in both.
                currentPdfDecoder.setContinuous(isContinuous);

                commonValues.setContinuous(isContinuous);
                try {
                    currentGUI.updateView();
                } catch (final Exception ee) {
                    // A failed redraw is only reported on standard error; the mode already stored
                    // is not rolled back.
                    System.err.println(strings[1] + ee + strings[0]);
                    ee.printStackTrace();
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
            // Each character is XORed with one of five keys picked by its index modulo 5, so
            // positions 0, 5 and 10 share a key.
            int z = j % 5;
            switch (z) {
            case 0:
                xor = 0x70;
                break;
            case 1:
                xor = 0x20;
                break;
            case 2:
                xor = 0x33;
                break;
            case 3:
                xor = 0x32;
                break;
            default:
                xor = 0x28;
                break;
            }

            final char t = chars[j];

            final char r = (char) ((t) ^ xor);

            chars[j] = r;

        }

        return new String(chars).intern();
    }
}

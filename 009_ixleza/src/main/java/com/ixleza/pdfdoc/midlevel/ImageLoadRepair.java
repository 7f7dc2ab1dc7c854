/*
 * Opens a mid-level document from the first image stream when the repair runs and hands it back
 * through the first slot of the images array, since task returns nothing. The names, options and
 * streams are captured at construction and only read later, so both arrays need at least one
 * element by the time task runs. An IOException from opening is logged under logTag and not
 * rethrown.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class ImageLoadRepair extends ReparationMechanism<MidLevelDocument, RepairSession> {
    final MidLevelDocument[] images;
    final String inputName;
    final String outputName;
    final RepairOptions options;
    final ImageInputStream[] streams;

    ImageLoadRepair(MidLevelDocument[] images, String inputName, String outputName, RepairOptions options, ImageInputStream[] streams) {
        this.images = images;
        this.inputName = inputName;
        this.outputName = outputName;
        this.options = options;
        this.streams = streams;
    }

    @Override
    public void task(Problem<MidLevelDocument, RepairSession> problem, RepairSession ctx) {
        AtomicReference err = new AtomicReference<>();
        try {
            // If open throws, this assignment never happens and images[0] keeps whatever it held
            // before.
            images[0] = MidLevelDocument.open(inputName, outputName, options, streams[0], err);
        } catch (IOException e) {
            PdfErrors.exception(logTag, e);
        }
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        // The mask for each char is chosen by its index modulo five, so indexes 0 and 4 share a
        // mask here; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Computed once at class load and used only as the tag for logged open failures.
     */
    private static final String logTag = decode("");
}

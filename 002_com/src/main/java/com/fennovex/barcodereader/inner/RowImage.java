package com.fennovex.barcodereader.inner;

import java.awt.image.BufferedImage;

// The grey levels of an image, measured along lines as runs of bars and spaces.
public class RowImage {
    private final int width;
    private final int height;
    private final int[] grey;

    public RowImage(final BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.grey = new int[this.width * this.height];
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                final int rgb = image.getRGB(x, y);
                // Weights of 299, 587 and 114 per thousand for red, green and blue; alpha is
                // ignored, and white gives 255.
                this.grey[y * this.width + x] = (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
            }
        }
    }

    // Walks from (x0, y0) to (x1, y1), stopping at the image's edge, and writes the lengths of the runs met:
    // runs[0] is dark (0 when the walk starts on a light pixel), then light and dark alternate. A light run
    // turns dark below darkBelow, a dark run turns light from lightFrom up. Returns the number of runs written.
    public int measureRun(final int x0, final int y0, final int x1, final int y1, final int[] runs, final int darkBelow, final int lightFrom) {
        // At least 1 so the division below is defined; a zero-length walk then samples its start
        // twice.
        final int steps = Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        int count = 0;
        // Starting dark makes a light first pixel close an empty dark run, leaving runs[0] at 0.
        boolean dark = true;
        runs[0] = 0;
        for (int i = 0; i <= steps; ++i) {
            final int x = x0 + Math.round((x1 - x0) * (float) i / steps);
            final int y = y0 + Math.round((y1 - y0) * (float) i / steps);
            if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
                break;
            }
            final int level = this.grey[y * this.width + x];
            // When darkBelow is under lightFrom, a level between them continues whichever run is
            // open.
            if (dark != (level < (dark ? lightFrom : darkBelow))) {
                if (++count == runs.length) {
                    // A full array returns at the change, so every run written is complete;
                    // otherwise the last run is cut off by the end or the edge.
                    return count;
                }
                dark = !dark;
                runs[count] = 0;
            }
            ++runs[count];
        }
        return count + 1;
    }
}

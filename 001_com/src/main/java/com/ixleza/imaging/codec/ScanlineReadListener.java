/*
 * Takes row events from a decoder and converts each row into the image row with the same index,
 * leaving the format conversion to the ScanlineReader it was given.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Puts each decoded row into the image through its accessor. */
public class ScanlineReadListener implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ScanlineReader reader;

    public ScanlineReadListener(AtalaImage image, PixelAccessor accessor, ScanlineReader reader,
            ProgressEventHandler progressHandler) {
        this.image = image;
        this.accessor = accessor;
        this.reader = reader;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent event) {
        // The image's width in pixels, not the length of either buffer, tells the reader how many
        // pixels to convert.
        reader.readScanline(event.getScanline(), accessor.getScanline(event.getRow()), image.getWidth());
    }
}

package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Fills the row buffer of each event with that row of the image. */
public class ScanlineWriteListener implements ScanlineListener {
    private final PixelAccessor accessor;

    public ScanlineWriteListener(AtalaImage image, PixelAccessor accessor,
            ProgressEventHandler progressHandler) {
        this.accessor = accessor;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent event) {
        // The image row goes into the event's own buffer rather than a new array, so the codec
        // that raised the event finds it there.
        BmpEncoder.copyBytesTo(accessor.getReadOnlyScanline(event.getRow()), event.getScanline());
    }
}

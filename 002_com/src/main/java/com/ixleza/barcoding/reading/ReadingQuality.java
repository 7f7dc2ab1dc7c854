package com.ixleza.barcoding.reading;

/**
 * The trade-off between reading speed and accuracy.
 */
public enum ReadingQuality {
    /**
     * The only constant, so any non-null ReadingQuality is MOST_ACCURATE.
     */
    MOST_ACCURATE
}

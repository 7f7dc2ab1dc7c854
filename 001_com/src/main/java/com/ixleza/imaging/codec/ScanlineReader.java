package com.ixleza.imaging.codec;

/** Turns one row as a codec stores it into one row of the image's pixel format. */
abstract class ScanlineReader {
    /**
     * width is in pixels; destination is written in place.
     */
    abstract void readScanline(byte[] source, byte[] destination, int width);
}

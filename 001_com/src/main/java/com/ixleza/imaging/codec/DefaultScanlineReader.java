package com.ixleza.imaging.codec;

/** The row is stored in the image's own layout. */
class DefaultScanlineReader extends ScanlineReader {
    @Override
    void readScanline(byte[] source, byte[] destination, int width) {
        // Copies only as many bytes as both rows hold, so neither array is overrun.
        System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
    }
}

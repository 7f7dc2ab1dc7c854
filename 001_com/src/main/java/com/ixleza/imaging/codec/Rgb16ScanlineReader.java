/*
 * Unpacks each little-endian 16-bit pixel into three bytes, blue first, widening each 5-bit field
 * to 8 bits and dropping the top bit.
 */
package com.ixleza.imaging.codec;

/** 16-bit little-endian X1R5G5B5 pixels into 24-bit B, G, R. */
class Rgb16ScanlineReader extends ScanlineReader {
    @Override
    void readScanline(byte[] source, byte[] destination, int width) {
        for (int x = 0; x < width; x++) {
            int v = (source[2 * x] & 0xFF) | ((source[2 * x + 1] & 0xFF) << 8);
            destination[3 * x] = expand(v);
            destination[3 * x + 1] = expand(v >> 5);
            destination[3 * x + 2] = expand(v >> 10);
        }
    }

    private static byte expand(int v) {
        v &= 0x1F;
        // Copying the field's top bits into the low ones maps 0 to 0 and 31 to 255: 31<<3 | 31>>2
        // = 248 | 7 = 255.
        return (byte) ((v << 3) | (v >> 2));
    }
}

package com.ixleza.imaging.codec.tiff;

/** Raw bytes of TIFF field data. */
public class UByteArray {
    private final byte[] data;

    public UByteArray(int length) {
        // Zero-filled; getData hands out this array itself.
        data = new byte[length];
    }

    public byte[] getData() {
        return data;
    }
}

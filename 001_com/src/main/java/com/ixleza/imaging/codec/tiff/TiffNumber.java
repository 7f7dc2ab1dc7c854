package com.ixleza.imaging.codec.tiff;

/** A number held in a TIFF field, written to and read from bytes in either byte order. */
public abstract class TiffNumber extends Number {
    public abstract int getSizeInBytes();

    /** Writes the value's getSizeInBytes() bytes into the array at the offset. */
    protected abstract void llCopyBytes(UByteArray array, TiffByteOrder byteOrder, int offset);

    /** The value of length bytes (at most the number's size) at the offset. */
    protected static long readValue(TiffNumber number, byte[] data, int offset, int length,
            TiffByteOrder byteOrder) {
        // Longer reads would take bytes beyond this number's size.
        if (length > number.getSizeInBytes())
            throw new IllegalArgumentException("length " + length + " exceeds " + number.getSizeInBytes());
        long value = 0;
        for (int i = 0; i < length; i++) {
            // The bytes 12 34 give 0x1234 for MAC and 0x3412 for INTEL; bytes are unsigned, so FF
            // FF FF FF gives 4294967295.
            int b = data[offset + (byteOrder == TiffByteOrder.MAC ? i : length - 1 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}

package com.ixleza.imaging.codec.tiff;

/** Byte order of TIFF data: INTEL ("II") little-endian, MAC ("MM") big-endian. */
public enum TiffByteOrder {
    /**
     * In readValue, INTEL data is read from the last byte to the first.
     */
    INTEL,
    MAC
}

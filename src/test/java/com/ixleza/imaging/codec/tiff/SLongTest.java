/*
 * Checks the signed 64-bit TIFF value: copying its bytes in either byte order, reading them back
 * with fromBytes, comparing values, and refusing non-integral numbers in the constructor.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SLongTest {

    @Test
    void writesAndReadsBothByteOrders() {
        SLong value = new SLong(0x0102030405060708L);
        UByteArray mac = new UByteArray(10);
        // MAC order is big-endian: 0x01 to 0x08 land at indexes 1 to 8, leaving bytes 0 and 9
        // zero.
        value.llCopyBytes(mac, TiffByteOrder.MAC, 1);
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 0 }, mac.getData());
        UByteArray intel = new UByteArray(8);
        // INTEL order is little-endian: -2 is 0xFFFFFFFFFFFFFFFE, so its low byte 0xFE (-2) comes
        // first, followed by seven 0xFF bytes.
        new SLong(-2).llCopyBytes(intel, TiffByteOrder.INTEL, 0);
        assertArrayEquals(new byte[] { -2, -1, -1, -1, -1, -1, -1, -1 }, intel.getData());

        SLong read = new SLong();
        // fromBytes returns the offset just past the value it read: 1 + 8 = 9.
        assertEquals(9, SLong.fromBytes(read, mac.getData(), 1, 8, TiffByteOrder.MAC));
        assertEquals(0x0102030405060708L, read.longValue());
        SLong.fromBytes(read, intel.getData(), 0, 8, TiffByteOrder.INTEL);
        assertEquals(-2, read.longValue());
    }

    @Test
    void comparesFarApartValuesAndRefusesFractions() {
        // The difference of each pair does not fit in a long, so the expected 1 and -1 hold only
        // if the sign comes from a comparison.
        assertEquals(1, new SLong(Long.MAX_VALUE).compareTo(new SLong(-1)));
        assertEquals(-1, new SLong(Long.MIN_VALUE).compareTo(new SLong(1)));
        // 5.0 is integral and so accepted, and it compares equal to the byte 5.
        assertEquals(0, new SLong(5.0).compareTo(new SLong((byte) 5)));
        assertThrows(IllegalArgumentException.class, () -> new SLong(2.5));
        assertThrows(IllegalArgumentException.class, () -> new SLong(-0.5f));
    }
}

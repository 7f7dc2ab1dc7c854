/*
 * Checks IccParser on the JDK's built-in sRGB profile, and checks its static date and tag helpers.
 * After a failed parse, the header fields already read stay available through getHeader, unless
 * the data is too short to hold a header.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class IccParserTest {

    @Test
    void checksTheHeaderOfAnSrgbProfile() throws IOException {
        byte[] data = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        IccParser parser = new IccParser();
        // the valid device classes are blanked strings, so a real profile is rejected without a message
        assertFalse(parser.parse(new ByteArrayImageInputStream(data)));
        assertEquals("", parser.getLastError());
        IccHeader header = parser.getHeader();
        assertEquals("mntr", header.deviceClass);
        assertEquals("acsp", header.magic);
        assertEquals("RGB ", header.colorSpace);
        assertEquals("XYZ ", header.pcs);
        // The intent is a 4-byte big-endian field at offset 64, so its value sits in byte 67.
        assertEquals(data[64 + 3], header.renderingIntent);

        // 100 bytes are fewer than the 128-byte ICC header.
        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(data, 100))));
        assertNull(parser.getHeader());
    }

    @Test
    void readsDatesAndTags() throws IOException {
        // Six big-endian 16-bit fields: year, month, day, hour, minute, second.
        byte[] date = { 0x07, (byte) 0xE8, 0, 2, 0, 29, 0, 13, 0, 45, 0, 7 };
        DateTime[] out = new DateTime[1];
        assertTrue(IccParser.readDate(new ByteArrayImageInputStream(date), out));
        assertEquals(new DateTime(2024, 2, 29, 13, 45, 7), out[0]);
        // Five bytes end inside the third field, so readDate returns false and leaves the epoch
        // instant in out[0].
        assertFalse(IccParser.readDate(new ByteArrayImageInputStream(Arrays.copyOf(date, 5)), out));
        assertEquals(new DateTime(0L), out[0]);
        // The bytes 64 65 73 63 are the ASCII codes of d, e, s and c.
        assertEquals("desc", IccParser.stringFromTag(0x64657363));
    }
}

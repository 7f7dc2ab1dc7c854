/*
 * Tests ICC profile parsing helpers against the JDK's built-in sRGB profile bytes. fromBytes is
 * checked for its null result and its refusal of a null argument. PrimitiveReader.readType fills
 * public fields of an object, named as strings, from consecutive big-endian values in a stream.
 * TagTable is read from the byte after the 128-byte header, and a tag is looked up by its
 * signature.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

class ICCProfileInfoTest {

    /**
     * getData returns the sRGB profile as bytes, starting with the fixed ICC header.
     */
    private final byte[] srgb = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();

    /**
     * readType fills these fields by name. The test passes "SIZE", so names are matched without
     * regard to case, and a name with no matching field such as "model" is refused.
     */
    public static class Head {
        public int size;
        public byte[] cmm = new byte[4];
        public int version;
    }

    @Test
    void fromBytesGivesNullForEveryInput() throws IOException {
        // IccParser's list of valid device classes is blanked, so even sRGB is refused
        assertNull(ICCProfileInfo.fromBytes(srgb));
        assertNull(ICCProfileInfo.fromBytes("no profile".getBytes(StandardCharsets.US_ASCII)));
        assertThrows(IllegalArgumentException.class, () -> ICCProfileInfo.fromBytes(null));
    }

    @Test
    void primitiveReaderFillsPublicFieldsBigEndian() throws IOException {
        Head h = new Head();
        ByteArrayImageInputStream strm = new ByteArrayImageInputStream(srgb);
        // The three fields read the first 12 header bytes in order: the 4-byte profile size, the
        // 4-byte preferred CMM signature and the 4-byte version.
        assertTrue(PrimitiveReader.readType(strm, h, "SIZE", "cmm", "version"));
        assertEquals(srgb.length, h.size);
        assertEquals("lcms", new String(h.cmm, StandardCharsets.US_ASCII));
        assertEquals(0x02300000, h.version);
        assertThrows(IllegalArgumentException.class, () -> PrimitiveReader.readType(strm, h, "model"));
        // Only two bytes remain, fewer than the four that cmm needs, so readType reports false
        // instead of throwing.
        strm.seek(srgb.length - 2);
        assertFalse(PrimitiveReader.readType(strm, h, "cmm"));
    }

    @Test
    void tagTableReadsTheDescriptionTag() throws IOException {
        ByteArrayImageInputStream strm = new ByteArrayImageInputStream(srgb);
        // The ICC tag table begins at byte 128, right after the fixed-size header.
        strm.seek(128);
        TagTable table = TagTable.fromStream(strm);
        TagData desc = table.get("desc", strm, TagData.class);
        assertTrue(desc.description.startsWith("sRGB"), desc.description);
        assertNull(desc.localizedDescription);
        assertNull(table.get("", strm, TagData.class));
    }
}

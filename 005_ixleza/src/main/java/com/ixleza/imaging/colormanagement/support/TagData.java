/*
 * Reads the text of one ICC description tag from the stream position of an offset that TagTable
 * looked up. It checks the tag's four-byte type signature and fills one of two fields. Any other
 * type yields a TagData with both fields null.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>The text of an ICC description tag: <code>description</code> from a textDescriptionType ('desc'),
 * <code>localizedDescription</code> from the first record of a multiLocalizedUnicodeType ('mluc').</p>
 */
public class TagData {
    /**
     * Null unless the tag was of the desc type.
     */
    public String description;
    public String localizedDescription;

    /**
     * Reads the tag that starts at the stream's position.
     */
    static TagData read(ImageInputStream strm) throws IOException {
        // The mluc record offsets count from the tag's start, so that position is kept for the
        // later seek.
        long start = strm.getStreamPosition();
        int[] num = new int[1];
        TagData tag = new TagData();
        // A stream too short for the type signature gives null rather than an empty tag.
        if (!PrimitiveReader.read(strm, num)) {
            return null;
        }
        // Skips the four reserved bytes that follow the type signature.
        strm.skipBytes(4);
        if (num[0] == 0x64657363) { // desc
            if (PrimitiveReader.read(strm, num) && num[0] > 0) {
                byte[] text = new byte[num[0]];
                strm.readFully(text);
                // The count includes the terminating NUL, so removing NULs turns a count of 5
                // holding "sRGB\0" into "sRGB".
                tag.description = new String(text, StandardCharsets.ISO_8859_1).replace("\0", "");
            }
        }
        else if (num[0] == 0x6d6c7563) { // mluc
            int[] count = new int[1];
            if (PrimitiveReader.read(strm, count) && count[0] > 0) {
                // Skips the record size and the first record's language and country codes, leaving
                // its length and offset to be read.
                strm.skipBytes(8);
                int[] offset = new int[1];
                if (PrimitiveReader.read(strm, num) && PrimitiveReader.read(strm, offset)) {
                    byte[] text = new byte[num[0]];
                    strm.seek(start + offset[0]);
                    strm.readFully(text);
                    // Only the first record is read; any other languages are ignored.
                    tag.localizedDescription = new String(text, StandardCharsets.UTF_16BE);
                }
            }
        }
        return tag;
    }
}

/*
 * Reads one 16-byte entry of a TrueType table directory: a four-byte tag, then the checksum,
 * offset and length. If the stream ends early, fromStream returns null.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of the table directory: a table's tag, checksum, offset and length.
 */
@AtalaInternal
public class TTTableEntry {
    public String tagString;
    public long checkSum;
    public int offset;
    public int length;

    // null if the stream ends early
    public static TTTableEntry fromStream(ImageInputStream stream) throws IOException {
        try {
            TTTableEntry e = new TTTableEntry();
            byte[] tag = new byte[4];
            stream.readFully(tag);
            // ISO-8859-1 turns each byte into exactly one char, so the tag is always four chars
            // long.
            e.tagString = new String(tag, java.nio.charset.StandardCharsets.ISO_8859_1);
            e.checkSum = stream.readUnsignedInt();
            // offset and length are read as signed ints, while checkSum is read unsigned into a
            // long.
            e.offset = stream.readInt();
            e.length = stream.readInt();
            return e;
        } catch (EOFException ex) {
            return null;
        }
    }

    public boolean isNameEntry() {
        // An exact, case-sensitive match on all four chars.
        return "name".equals(tagString);
    }

    @Override
    public String toString() {
        return tagString + "@" + offset + "+" + length;
    }
}

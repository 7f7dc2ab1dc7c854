/*
 * Reads one 12-byte name-table record: six unsigned shorts giving the record's ids and where its
 * string lies. fromStream does not read or set value.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the name table; value holds its decoded string.
 */
@AtalaInternal
public class NameRecord {
    public int platformID;
    public int encodingID;
    public int languageID;
    public int nameID;
    public int stringLength;
    public int stringOffset;
    /**
     * Stays null after fromStream; the string must be stored here separately.
     */
    public String value;

    // null if the stream ends early
    public static NameRecord fromStream(ImageInputStream stream) throws IOException {
        // If the stream ends partway through the 12 bytes, the bytes already read stay consumed
        // and null is returned.
        try {
            NameRecord r = new NameRecord();
            r.platformID = stream.readUnsignedShort();
            r.encodingID = stream.readUnsignedShort();
            r.languageID = stream.readUnsignedShort();
            r.nameID = stream.readUnsignedShort();
            r.stringLength = stream.readUnsignedShort();
            r.stringOffset = stream.readUnsignedShort();
            return r;
        } catch (EOFException e) {
            return null;
        }
    }

    /**
     * Prints "null" after the '=' when value has not been set.
     */
    @Override
    public String toString() {
        return nameID + "=" + value;
    }
}

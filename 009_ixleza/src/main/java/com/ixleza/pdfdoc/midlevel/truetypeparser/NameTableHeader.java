package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the name table: the number of name records and where their strings are.
 */
@AtalaInternal
public class NameTableHeader {
    public int format;
    public int nrCount;
    public int storageOffset;

    // null if the stream ends early
    public static NameTableHeader fromStream(ImageInputStream stream) throws IOException {
        // Only an early end of the stream gives null. Any other IOException still reaches the
        // caller.
        try {
            NameTableHeader h = new NameTableHeader();
            // The three fields are big-endian uint16 values, read in file order, starting at the
            // name table's first byte.
            h.format = stream.readUnsignedShort();
            h.nrCount = stream.readUnsignedShort();
            // Taken as written. By the TrueType layout, this offset counts from the start of the
            // name table.
            h.storageOffset = stream.readUnsignedShort();
            return h;
        } catch (EOFException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return nrCount + " records at " + storageOffset;
    }
}

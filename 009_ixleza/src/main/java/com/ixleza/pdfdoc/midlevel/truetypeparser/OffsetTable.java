package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table at the start of a TrueType file: the version and the number of tables.
 */
@AtalaInternal
public class OffsetTable {
    public int majorVersion;
    public int minorVersion;
    public int tableCount;

    // null if the stream ends early
    public static OffsetTable fromStream(ImageInputStream stream) throws IOException {
        try {
            OffsetTable t = new OffsetTable();
            // The 32-bit sfnt version is read as two uint16 halves, so a TrueType outline font
            // reads as 1.0.
            t.majorVersion = stream.readUnsignedShort();
            t.minorVersion = stream.readUnsignedShort();
            t.tableCount = stream.readUnsignedShort();
            // Skips searchRange, entrySelector and rangeShift (three uint16 values). This leaves
            // the stream at the first table directory entry.
            stream.skipBytes(6);
            return t;
        } catch (EOFException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return majorVersion + "." + minorVersion + ", " + tableCount + " tables";
    }
}

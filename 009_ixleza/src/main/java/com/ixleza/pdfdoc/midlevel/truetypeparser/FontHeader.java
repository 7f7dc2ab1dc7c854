/*
 * Reads the 'head' table fields the font code uses: units per em, the font box and
 * indexToLocFormat. The stream must be at the start of the table.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'head' table: units per em, the font box and the format of the glyph locations.
 */
@AtalaInternal
public class FontHeader {
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short indexToLocFormat;

    public static FontHeader fromStream(ImageInputStream stream) throws IOException {
        FontHeader h = new FontHeader();
        // unitsPerEm sits at byte 18 of the table.
        stream.skipBytes(18);
        h.unitsPerEm = stream.readUnsignedShort();
        // Skips bytes 20 to 35, so xMin is read at byte 36.
        stream.skipBytes(16);
        h.xMin = stream.readShort();
        h.yMin = stream.readShort();
        h.xMax = stream.readShort();
        h.yMax = stream.readShort();
        // Skips bytes 44 to 49; indexToLocFormat is at byte 50.
        stream.skipBytes(6);
        h.indexToLocFormat = stream.readShort();
        return h;
    }
}

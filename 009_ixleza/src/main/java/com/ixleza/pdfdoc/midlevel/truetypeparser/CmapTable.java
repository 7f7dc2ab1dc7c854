/*
 * Finds the Unicode format 4 subtable in a 'cmap' table and keeps its segment arrays. mapToGlyphID
 * then looks a character up in those arrays. If there is no such subtable, or it is not format 4,
 * the table stays empty and every character maps to 0.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'cmap' table's Unicode mapping (a format 4 subtable) from characters to glyph ids.
 */
@AtalaInternal
public class CmapTable {
    private int segCount;
    private int[] endCodes = new int[0];
    private int[] startCodes;
    private int[] idDeltas;
    private int[] idRangeOffsets;
    private int[] glyphIds;

    public static CmapTable fromStream(ImageInputStream stream) throws IOException {
        // Subtable offsets count from the start of the cmap table, so the stream must be at that
        // start when this is called.
        long base = stream.getStreamPosition();
        CmapTable t = new CmapTable();
        stream.readUnsignedShort();
        int tables = stream.readUnsignedShort();
        long subtable = -1;
        for (int i = 0; i < tables; i++) {
            int platform = stream.readUnsignedShort();
            int encoding = stream.readUnsignedShort();
            long offset = stream.readUnsignedInt();
            // && binds tighter than ||, so this accepts platform 0 with any encoding, or platform
            // 3 with encoding 1. When several records match, the first one wins.
            if (subtable < 0 && (platform == 0 || platform == 3 && encoding == 1))
                subtable = base + offset;
        }
        if (subtable < 0)
            return t;
        stream.seek(subtable);
        if (stream.readUnsignedShort() != 4)
            return t;
        int length = stream.readUnsignedShort();
        stream.readUnsignedShort();
        // The stored count is segCount times two, so it is halved here.
        t.segCount = stream.readUnsignedShort() / 2;
        stream.skipBytes(6);
        t.endCodes = readUShorts(stream, t.segCount);
        stream.readUnsignedShort();
        t.startCodes = readUShorts(stream, t.segCount);
        t.idDeltas = readUShorts(stream, t.segCount);
        t.idRangeOffsets = readUShorts(stream, t.segCount);
        // Whatever is left after the 16 fixed bytes and the four segment arrays is glyph ids. For
        // example, length 40 with 2 segments gives (40-16-16)/2 = 4 ids. Math.max turns a negative
        // count from a bad length into 0.
        t.glyphIds = readUShorts(stream, Math.max(0, (length - 16 - 8 * t.segCount) / 2));
        return t;
    }

    private static int[] readUShorts(ImageInputStream stream, int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = stream.readUnsignedShort();
        return values;
    }

    // 0 (.notdef) for a character the font does not map
    public int mapToGlyphID(char ch) {
        // Takes the first segment whose end is not below ch. endCodes is empty unless a format 4
        // subtable was read.
        for (int i = 0; i < endCodes.length; i++) {
            if (ch > endCodes[i])
                continue;
            if (ch < startCodes[i])
                return 0;
            // The deltas were read unsigned, so the sum wraps mod 65536. For example, 'A' (65)
            // with delta 65507 gives 65572 & 0xffff = 36.
            if (idRangeOffsets[i] == 0)
                return (ch + idDeltas[i]) & 0xffff;
            // The range offset is a byte distance from this segment's own slot in idRangeOffsets.
            // Subtracting segCount moves the index onto glyphIds, which directly follows that
            // array. For example, with segCount 2, i 1 and offset 4, the first char of the segment
            // uses glyphIds[1].
            int index = i + idRangeOffsets[i] / 2 + (ch - startCodes[i]) - segCount;
            if (index < 0 || index >= glyphIds.length || glyphIds[index] == 0)
                return 0;
            return (glyphIds[index] + idDeltas[i]) & 0xffff;
        }
        return 0;
    }
}

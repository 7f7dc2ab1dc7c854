package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'loca' table: where each glyph's data starts in the 'glyf' table.
 */
@AtalaInternal
public class TTGlyphLocations {
    private final int[] offsets;

    private TTGlyphLocations(int[] offsets) {
        this.offsets = offsets;
    }

    // the short format stores offsets divided by two
    public static TTGlyphLocations fromStream(ImageInputStream stream, TTTableEntry entry, int numGlyphs,
            boolean shortFormat) throws IOException {
        // Seeks to the table's own offset, so the stream's earlier position does not matter.
        stream.seek(entry.offset);
        // Holds numGlyphs + 1 entries. Glyph i spans offsets[i] to offsets[i+1], so equal
        // neighbours mean the glyph has no data.
        int[] offsets = new int[numGlyphs + 1];
        // Short entries are doubled back into byte offsets: a stored 256 means byte 512.
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = shortFormat ? stream.readUnsignedShort() * 2 : stream.readInt();
        return new TTGlyphLocations(offsets);
    }

    public int size() {
        return offsets.length;
    }

    public int get(int index) {
        return offsets[index];
    }
}

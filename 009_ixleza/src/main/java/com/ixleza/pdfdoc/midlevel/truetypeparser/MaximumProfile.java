/*
 * Reads the glyph count from a 'maxp' table whose start is the stream's current position.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'maxp' table: the number of glyphs.
 */
@AtalaInternal
public class MaximumProfile {
    public int numGlyphs;

    public static MaximumProfile fromStream(ImageInputStream stream) throws IOException {
        MaximumProfile t = new MaximumProfile();
        // Skips the four-byte version; numGlyphs is at byte 4.
        stream.skipBytes(4);
        t.numGlyphs = stream.readUnsignedShort();
        return t;
    }
}

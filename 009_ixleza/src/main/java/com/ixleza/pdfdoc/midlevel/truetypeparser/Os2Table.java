/*
 * Reads the character range and sTypoLineGap from an 'OS/2' table whose start is the stream's
 * current position.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'OS/2' table: the character range and the typographic line gap.
 */
@AtalaInternal
public class Os2Table {
    public short sTypoLineGap;
    public int usFirstCharIndex;
    public int usLastCharIndex;

    public static Os2Table fromStream(ImageInputStream stream) throws IOException {
        Os2Table t = new Os2Table();
        // usFirstCharIndex sits at byte 64.
        stream.skipBytes(64);
        t.usFirstCharIndex = stream.readUnsignedShort();
        t.usLastCharIndex = stream.readUnsignedShort();
        // Skips bytes 68 to 71, so sTypoLineGap is read at byte 72.
        stream.skipBytes(4);
        t.sTypoLineGap = stream.readShort();
        return t;
    }
}

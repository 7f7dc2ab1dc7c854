/*
 * Reads numberOfHMetrics from an 'hhea' table whose start is the stream's current position.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'hhea' table: the number of horizontal metrics.
 */
@AtalaInternal
public class HheaTable {
    public int numberOfHMetrics;

    public static HheaTable fromStream(ImageInputStream stream) throws IOException {
        HheaTable t = new HheaTable();
        // numberOfHMetrics is the unsigned short at byte 34.
        stream.skipBytes(34);
        t.numberOfHMetrics = stream.readUnsignedShort();
        return t;
    }
}

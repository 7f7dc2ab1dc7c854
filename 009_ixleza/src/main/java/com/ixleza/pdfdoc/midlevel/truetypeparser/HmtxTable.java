/*
 * Reads the advance width and left side bearing pairs of an 'hmtx' table into hMetrics.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'hmtx' table: the advance width and left side bearing of each glyph.
 */
@AtalaInternal
public class HmtxTable {
    /** One horizontal metric. */
    public static class HorizontalMetric {
        public int advanceWidth;
        public short lsb;
    }

    public HorizontalMetric[] hMetrics;

    /**
     * Seeks to entry.offset itself, so the stream's position on entry does not matter. It reads
     * exactly numberOfHMetrics four-byte records, and numGlyphs does not change how much is read.
     */
    public HmtxTable(ImageInputStream stream, TTTableEntry entry, int numberOfHMetrics, int numGlyphs) throws IOException {
        stream.seek(entry.offset);
        hMetrics = new HorizontalMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            hMetrics[i] = new HorizontalMetric();
            hMetrics[i].advanceWidth = stream.readUnsignedShort();
            hMetrics[i].lsb = stream.readShort();
        }
    }
}

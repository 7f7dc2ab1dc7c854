package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Metadata of a glyph on TrueType physical font structure.
 *
 */
public abstract class TTGlyphData {
    public static ImageInputStream getGlyphDataStream(ImageInputStream fs, TTTableEntry glyfTable, TTGlyphLocations locations, int glyphId) {
        if (glyphId < 0 || glyphId >= locations.size() - 1)
            return null;
        int start = locations.get(glyphId);
        int end = locations.get(glyphId + 1);
        if (start >= end)
            return null;
        return new OffsetImageInputStream(fs, glyfTable.offset + start, end - start);
    }

    public int glyphId;
    public short numberOfContours;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;

    /**
     * Reads the rest of the structure if needed.
     * @param stream being sequentially read.
     * @return true to continue reading content of the table; false to stop and ignore it.
     */
    protected abstract boolean finish(ImageInputStream stream) throws IOException;

    public static TTGlyphData fromStream(int glyphId, ImageInputStream fs) throws IOException {
        short[] shorts = new short[1];
        if (!StreamFieldReader.read(fs, shorts))
            return null;
        // A negative contour count marks a compound glyph.
        TTGlyphData glyphData = (shorts[0] >= 0) ? new TTGlyphDataSimple() : new CompoundGlyphData();
        glyphData.numberOfContours = shorts[0];
        glyphData.glyphId = glyphId;
        StreamFieldReader.readType(fs, glyphData, 
                glyphMessages[0],
                glyphMessages[2],
                glyphMessages[3],
                glyphMessages[1]);
        return glyphData.finish(fs) ? glyphData : null;
    }

    // Stored strings are masked by XOR with a repeating five-value key.
    private static String reveal(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] glyphMessages = { reveal(""), reveal(""), reveal(""), reveal("") };
}

package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.iccparser.IccParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>The tag table of an ICC profile: the offset of each tag by its signature.</p>
 */
public class TagTable {
    /**
     * Keyed by the signature as a string; a signature listed twice keeps its last offset.
     */
    private final Map<String, Integer> offsets = new HashMap<>();

    /**
     * Reads the table that follows the 128-byte header; a stream that ends early gives the tags read so far.
     */
    public static TagTable fromStream(ImageInputStream strm) throws IOException {
        TagTable table = new TagTable();
        int[] count = new int[1];
        int[] sig = new int[1];
        int[] offset = new int[1];
        int[] size = new int[1];
        // A stream without a count gives an empty table.
        if (!PrimitiveReader.read(strm, count)) {
            return table;
        }
        // A count larger than the entries present stops at the first entry the stream cannot
        // complete.
        for (int i = 0; i < count[0]; ++i) {
            if (!PrimitiveReader.read(strm, sig) || !PrimitiveReader.read(strm, offset) || !PrimitiveReader.read(strm, size)) {
                break;
            }
            // size is read only to step to the next entry.
            table.offsets.put(IccParser.stringFromTag(sig[0]), offset[0]);
        }
        return table;
    }

    /**
     * Reads the tag with the given signature as the given type (TagData), or returns null if the profile has no such tag.
     */
    public <T> T get(String signature, ImageInputStream strm, Class<T> type) throws IOException {
        Integer offset = offsets.get(signature);
        if (offset == null) {
            return null;
        }
        // Offsets count from the profile's start, so position 0 of the stream must be the
        // profile's first byte.
        strm.seek(offset);
        // Any type but TagData or a supertype throws ClassCastException; a null tag passes
        // through.
        return type.cast(TagData.read(strm));
    }
}

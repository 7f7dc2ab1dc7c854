package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'post' table: the italic angle.
 */
@AtalaInternal
public class PostTable {
    public int italicAngle;

    public static PostTable fromStream(ImageInputStream stream) throws IOException {
        PostTable t = new PostTable();
        // Skips the 4-byte table version.
        stream.skipBytes(4);
        t.italicAngle = stream.readInt();
        return t;
    }

    // the angle is a 16.16 fixed-point number
    public double toDoubleItalicAngle() {
        // Example: a stored 0xFFF48000 is -753664, and -753664 / 65536 gives -11.5 degrees.
        return italicAngle / 65536.0;
    }
}

package com.ixleza.pdfdoc.midlevel.truetypeparser;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph drawn by its own contours; only its header is read.
 */
public class TTGlyphDataSimple extends TTGlyphData {
    @Override
    protected boolean finish(ImageInputStream stream) {
        // Nothing past the header is read, so this always succeeds.
        return true;
    }
}

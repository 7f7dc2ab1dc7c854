package com.ixleza.pdfdoc.midlevel.truetypeparser;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph made of other glyphs; only its header is read.
 */
public class CompoundGlyphData extends TTGlyphData {
    @Override
    protected boolean finish(ImageInputStream stream) {
        // Always returns true without reading past the header.
        return true;
    }
}

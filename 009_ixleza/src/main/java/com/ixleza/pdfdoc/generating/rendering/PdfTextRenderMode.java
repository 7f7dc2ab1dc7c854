package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.TextRenderMode;

/** How glyphs are painted (the Tr operator). */
public enum PdfTextRenderMode {
    /**
     * The order must match TextRenderMode and the Tr values 0 to 7, because ordinal() picks the
     * value.
     */
    FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

    public TextRenderMode toMLTextRenderMode() {
        return TextRenderMode.values()[ordinal()];
    }
}

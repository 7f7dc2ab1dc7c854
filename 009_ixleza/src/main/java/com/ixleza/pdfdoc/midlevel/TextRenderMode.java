package com.ixleza.pdfdoc.midlevel;

/** Text rendering modes in PDF order (the Tr operand). */
public enum TextRenderMode {
    /**
     * The order matters: the ordinal is the Tr operand, from FILL at 0 to CLIP at 7.
     */
    FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP
}

package com.ixleza.pdfdoc.midlevel;

/** The rendering intent of an image; NONE when it has none of its own. */
public enum RenderingIntent {
    /**
     * The only constant, so every image carries it.
     */
    NONE
}
